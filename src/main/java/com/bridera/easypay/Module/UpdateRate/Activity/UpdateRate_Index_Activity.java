/*
 * Lists the upgrade levels for either members or service providers and shows the current level in
 * a header above the list. The Intent's "type" extra decides the mode: it sets the labels, the
 * endpoint in HttpUrl and the type passed to each row. GetUserLevelsList runs on every resume and
 * on pull-to-refresh; it fills the header, stores the current price and the wxpay/alipay values,
 * then rebuilds updateRate_vip_datas and tells the adapter to redraw. The explanation link opens a
 * web page, and the action text opens the record screen with the same type.
 */
package com.bridera.easypay.Module.UpdateRate.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.UpdateRate.Adapter.UpdateRate_Vip_Adapter;
import com.bridera.easypay.Module.UpdateRate.Data.UpdateRate_Vip_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRate_Index_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back, ly_current;
    private TextView tv_grade, tv_Title, tv_Action, tv_UpdateExplain, tv_name, tv_text, tv_text_name;
    private PullToRefreshListView lv_Rate;
    private UpdateRate_Vip_Adapter updateRate_vip_adapter;
    private ArrayList<UpdateRate_Vip_Data> updateRate_vip_datas = new ArrayList<>();
    private Intent intent;
    private View convertView;
    /**
     * This is the endpoint prefix; the user id is appended to it for every request.
     */
    private String HttpUrl="";
    /**
     * This stays "" in member mode because only the type branch of InitView assigns it.
     */
    private String type="";
    /**
     * Starts at 0.0, so rows built before any price arrives receive "0.0".
     */
    private double current_price;
    /**
     * Both payment values keep "0", or whatever the previous response gave, when a response lacks
     * the key.
     */
    private String wxpay="0";
    private String alipay="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_rate);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Action = (TextView) findViewById(R.id.tv_Action);
        tv_Action.setOnClickListener(this);
        lv_Rate = (PullToRefreshListView) findViewById(R.id.lv_Rate);

        // The header is added to the ListView itself, so it scrolls along with the rows.
        convertView = LayoutInflater.from(UpdateRate_Index_Activity.this).inflate(R.layout.activity_home_rate_view, null, false);
        tv_text_name=(TextView)convertView.findViewById(R.id.tv_text_name);
        tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
        ly_current=(LinearLayout)convertView.findViewById(R.id.ly_current);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        tv_UpdateExplain = (TextView) convertView.findViewById(R.id.tv_UpdateExplain);
        tv_UpdateExplain.setOnClickListener(this);
        lv_Rate.getRefreshableView().addHeaderView(convertView);
        // Only pull-down is enabled, and both callbacks run the same reload.
        lv_Rate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_Rate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // ShowBar is cleared before a pull refresh and is never set back here, so later
                // requests made from onResume also pass false to Http_Get.
                ShowBar = false;
                GetUserLevelsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                GetUserLevelsList();
            }
        });
        updateRate_vip_adapter = new UpdateRate_Vip_Adapter(UpdateRate_Index_Activity.this, updateRate_vip_datas);
        lv_Rate.setAdapter(updateRate_vip_adapter);


        // A non-null "type" selects broker mode: the broker endpoint, the provider labels, and the
        // type value stored for the rows.
        if(intent.getStringExtra("type") != null){
            tv_text_name.setText("当前服务：");
            tv_grade.setText("服务商等级");
            tv_UpdateExplain.setText("开通说明" );
            tv_Action.setText("开通记录");
            tv_Title.setText("开通服务商");
            type = intent.getStringExtra("type");
            HttpUrl = "/broker/levels/list/";
        }else{
            tv_text_name.setText("当前费率：");
            tv_grade.setText("会员等级");
            tv_UpdateExplain.setText("升级说明" );
            tv_Action.setText("升级记录");
            tv_Title.setText("费率升级");
            HttpUrl = "/user/levels/list/";
        }

    }

    @Override
    protected void onResume() {
        // Reloading on each resume also covers the first display after onCreate and any return
        // from the record screen.
        GetUserLevelsList();
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_UpdateExplain:
                if(intent.getStringExtra("type") != null){
                    ToWeb("http://m.portal.example/html/agent.html");
                }else{
                    ToWeb("http://m.portal.example/html/member.html");
                }

                break;
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Action:
                Intent intent_UpdateRate_Record_Activity = new Intent();
                intent_UpdateRate_Record_Activity.setClass(UpdateRate_Index_Activity.this, UpdateRate_Record_Activity.class);
                if(intent.getStringExtra("type") != null){
                    intent_UpdateRate_Record_Activity.putExtra("type",intent.getStringExtra("type"));
                }
                startActivity(intent_UpdateRate_Record_Activity);
                break;
        }
    }

    private void GetUserLevelsList() {
        // The URL is HttpUrl followed by the user id. In member mode, for example, that gives
        // "/user/levels/list/" plus the id, passed through EP_Config.GetUrl.
        Http_Util.Http_Get(EP_Config.GetUrl(HttpUrl + EP_Application.getUserId_2()),
                UpdateRate_Index_Activity.this, true, ShowBar, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        // The response is applied on the UI thread because it updates views and
                        // the adapter's list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    // In broker mode a null "current" hides the block.
                                    // getJSONObject then throws, so the catch skips the name,
                                    // price and text updates.
                                    if(intent.getStringExtra("type") != null && jsonObject.isNull("current")){
                                        ly_current.setVisibility(View.GONE);
                                    }

                                    // In member mode a missing "current" also throws here, and the
                                    // header keeps its previous values.
                                    JSONObject current=jsonObject.getJSONObject("current");
                                    if(!current.isNull("name")){
                                        tv_name.setText(current.getString("name"));
                                    }
                                    if(!current.isNull("price")){
                                        // current_price keeps its earlier value when "price" is
                                        // null.
                                        current_price=current.getDouble("price");
                                    }
                                    if(!current.isNull("text")){
                                        tv_text.setText(current.getString("text"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                if(!jsonObject.isNull("wxpay")){
                                    try {
                                        wxpay=jsonObject.getString("wxpay");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if(!jsonObject.isNull("alipay")){
                                    try {
                                        alipay=jsonObject.getString("alipay");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The refresh indicator is stopped before the list is parsed, so a
                                // parse error cannot leave it spinning.
                                lv_Rate.onRefreshComplete();
                                try {
                                    // If "list" is missing, the exception is thrown before clear,
                                    // so the previous rows stay on screen.
                                    JSONArray list=jsonObject.getJSONArray("list");
                                    updateRate_vip_datas.clear();
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject jsonObject1=list.getJSONObject(i);
                                        // Every row gets the same current price as a string (99
                                        // becomes "99.0"), the mode type and both payment values.
                                        UpdateRate_Vip_Data updateRate_vip_data=new UpdateRate_Vip_Data(""+current_price,type,wxpay,alipay,jsonObject1);
                                        updateRate_vip_datas.add(updateRate_vip_data);
                                    }
                                    updateRate_vip_adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the refresh indicator stops and NetWorkerror() runs.
                                // The list and header keep their previous contents.
                                lv_Rate.onRefreshComplete();
                                NetWorkerror();
                            }
                        });
                    }
                });
    }
}
