/*
 * Lists the current user's rate-upgrade orders, with a pull-to-refresh empty view when there are
 * none. InitView picks the broker or user list endpoint from whether a "type" extra exists, binds
 * the adapter to the shared updateRate_record_datas list, and starts the first load. Pulling in
 * either direction reloads the same list. Getuserlevelsorderlist fetches HttpUrl plus the user id,
 * rebuilds the list from the "data" array, and notifies the adapter. Tapping a row opens the
 * detail screen with that record's type and order number.
 */
package com.bridera.easypay.Module.UpdateRate.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.UpdateRate.Adapter.UpdateRate_Record_Adapter;
import com.bridera.easypay.Module.UpdateRate.Data.UpdateRate_Record_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 升级记录
 **/
public class UpdateRate_Record_Activity extends Base_Activity implements View.OnClickListener{

    private LinearLayout            ly_Back;                //返回
    private TextView                tv_Title;               //标题

    /**
     * Container that receives the inflated empty-state view.
     */
    private LinearLayout 			ly_Empty;               //添加ListView的容器
    private View 					convertView;			//EmptyView
    private TextView 				tv_text;
    /**
     * Starts invisible and is shown only when a load returns an empty array.
     */
    private PullToRefreshScrollView pullsv_Empty;

    private ListView                lv_Record;              //升级记录
    private UpdateRate_Record_Adapter updateRate_record_adapter;
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place, then the adapter
     * is notified, so the same instance must be kept.
     */
    private ArrayList<UpdateRate_Record_Data> updateRate_record_datas = new ArrayList<>();

    private Intent intent;
    private String HttpUrl = "";
    /**
     * Stays empty unless a "type" extra is passed; each record is built with it.
     */
    private String type    = "";

    //加载布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_updaterate_record);
        InitView();
        super.onCreate(savedInstanceState);
    }

    //初始化布局
    private void InitView(){
        intent = getIntent();

        pullsv_Empty = (PullToRefreshScrollView) findViewById(R.id.pullsv_Empty);
        pullsv_Empty.setVisibility(View.INVISIBLE);
        // Both pull directions run the same full reload. ShowBar is set to false first, and that
        // value is passed to Http_Get as its fourth argument.
        pullsv_Empty.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ShowBar = false;
                Getuserlevelsorderlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ShowBar = false;
                Getuserlevelsorderlist();
            }
        });


        // Presence of the extra, even as an empty string, selects the broker endpoint; unlike the
        // other screens, a missing extra is allowed here.
        if(intent.getStringExtra("type") != null){
            type = intent.getStringExtra("type");
            // The trailing slash is needed because the user id is appended directly to this path.
            HttpUrl = "/broker/levels/order/list/";
        }else{
            HttpUrl = "/user/levels/order/list/";
        }

        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("升级记录");

        ly_Empty = (LinearLayout) findViewById(R.id.ly_Empty);
        // Inflated without a parent; it is then added to ly_Empty by hand.
        convertView = LayoutInflater.from(this).inflate(R.layout.view_empity_bankcard_noadd, null, false);
        tv_text = (TextView)convertView.findViewById(R.id.tv_text);
        tv_text.setText("暂无升级记录");
        ly_Empty.addView(convertView);


        lv_Record = (ListView)findViewById(R.id.lv_Record);
        updateRate_record_adapter = new UpdateRate_Record_Adapter(this, updateRate_record_datas);
        lv_Record.setAdapter(updateRate_record_adapter);
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local Intent shadows the field; the field still holds the launching Intent.
                Intent intent = new Intent();
                intent.setClass(UpdateRate_Record_Activity.this, UpdateRate_Record_Info_Activity.class);
                // Each row passes its own type and order number, which the detail screen uses to
                // choose its endpoint and build its URL.
                intent.putExtra("type", updateRate_record_datas.get(position).getType());
                intent.putExtra("orderNo", updateRate_record_datas.get(position).getOrderNo());
                startActivity(intent);
            }
        });
        // The first load runs last, after the adapter is attached, so results have a list to fill.
        Getuserlevelsorderlist();
    }

    //监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:                      //返回
                finish();
                break;
        }
    }



    /***
     * 获取用户升级订单列表
     *
     **/
    private void Getuserlevelsorderlist(){
        // The URL is the chosen list path followed by the user id, for example
        // "/user/levels/order/list/" plus the id from getUserId_2.
        Http_Util.Http_Get(EP_Config.GetUrl(HttpUrl + EP_Application.getUserId_2()),
                UpdateRate_Record_Activity.this, true, ShowBar, new HttpResult_InterFace() {

                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // A non-empty array hides the empty view and replaces the
                                        // list. An empty array ends the pull refresh and shows the
                                        // pull-to-refresh view instead.
                                        if(data.length() > 0){
                                            pullsv_Empty.setVisibility(View.GONE);
                                            // Clearing first makes a reload replace the old rows
                                            // instead of appending duplicates.
                                            updateRate_record_datas.clear();
                                            for(int i = 0;i<data.length();i++){
                                                // The loop variable shadows the response object of
                                                // the same name.
                                                JSONObject jsonObject = data.getJSONObject(i);
                                                UpdateRate_Record_Data updateRate_record_data = new UpdateRate_Record_Data(type, jsonObject);
                                                updateRate_record_datas.add(updateRate_record_data);
                                            }
                                            updateRate_record_adapter.notifyDataSetChanged();
                                        }else{
                                            pullsv_Empty.onRefreshComplete();
                                            pullsv_Empty.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        // A missing "data" key or a malformed element is printed,
                                        // and the list keeps its previous contents.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ends the pull refresh first so the view does not stay in its
                                // refreshing state after a failed request.
                                pullsv_Empty.onRefreshComplete();
                                NetWorkerror();
                            }
                        });	 	 //网络连接错误
                    }
                });
    }
}
