/*
 * Lists the members tied to the current user's earnings, one server page at a time, in a
 * pull-to-refresh list. A second pull-to-refresh scroll view is shown as the empty state. The
 * "levels" and "type" extras are sent as query parameters, and "type" also picks the title. Every
 * fetch shares two pieces of state, page and income_vip_record_datas. The first load and a
 * pull-down reset page to 1 and clear the list. A pull-up on the list increments page and appends
 * the results. A failed fetch steps page back.
 */
package com.bridera.easypay.Module.Index_Income.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Income.Adapter.Income_Vip_Record_Adapter;
import com.bridera.easypay.Module.Index_Income.Data.Income_Vip_Record_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Income_Income_Vip_Activity extends Base_Activity implements View.OnClickListener{

    private PullToRefreshListView lv_Record;
    private PullToRefreshScrollView pullsv_Empty;
    private LinearLayout ly_Back,ly_Empty;
    private TextView tv_Title,tv_text;
    private Intent intent;
    private View convertView;
    private Income_Vip_Record_Adapter income_vip_record_adapter;
    /**
     * This is the 1-based page number placed in the request path.
     */
    private int page=1;
    /**
     * The adapter receives this exact list object. Changes reach the screen because the list is
     * only cleared and appended to in place, followed by notifyDataSetChanged.
     */
    private ArrayList<Income_Vip_Record_Data> income_vip_record_datas=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_income_income_record);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        intent=getIntent();

        pullsv_Empty=(PullToRefreshScrollView)findViewById(R.id.pullsv_Empty);
        // The empty-state view stays hidden until a response shows there is nothing to list.
        pullsv_Empty.setVisibility(View.INVISIBLE);
        pullsv_Empty.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ShowBar=false;
                page=1;
                income_vip_record_datas.clear();
                Getuserprofituserlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up on the empty view does not advance the page. With nothing loaded there
                // is nothing to append to, so it reloads from page 1 like a pull-down.
                ShowBar=false;
                page=1;
                income_vip_record_datas.clear();
                Getuserprofituserlist();
            }
        });

        ly_Empty=(LinearLayout)findViewById(R.id.ly_Empty);
        // The placeholder shown in the empty state is inflated here, given its text and added to
        // ly_Empty.
        convertView= LayoutInflater.from(this).inflate(R.layout.view_empity_bankcard_noadd, null, false);
        tv_text=(TextView)convertView.findViewById(R.id.tv_text);
        tv_text.setText("暂无会员");
        ly_Empty.addView(convertView);

        ly_Back=(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title= (TextView) findViewById(R.id.tv_Title);
        // Only the exact value "1" selects the first title. A missing "type" extra makes equals
        // throw here.
        if(intent.getStringExtra("type").equals("1")){
            tv_Title.setText("会员列表");
        }else{
            tv_Title.setText("付费会员列表");
        }

        lv_Record=(PullToRefreshListView)findViewById(R.id.lv_Record);
        income_vip_record_adapter=new Income_Vip_Record_Adapter(this,income_vip_record_datas);
        lv_Record.setAdapter(income_vip_record_adapter);
        // BOTH enables pulling down to refresh and pulling up to load the next page.
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar=false;
                page=1;
                income_vip_record_datas.clear();
                Getuserprofituserlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar=false;
                // Here the list is not cleared, so the next page's rows are appended after the
                // ones already shown.
                page++;
                Getuserprofituserlist();
            }
        });

        // The first load passes ShowBar as true to the request, while every pull sets it to false
        // first.
        ShowBar=true;
        page=1;
        income_vip_record_datas.clear();
        Getuserprofituserlist();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
            default:
                break;
        }
    }

    /*会员记录*/
    private void Getuserprofituserlist() {
        Map<String, String> param=new HashMap<>();
        param.put("levels",intent.getStringExtra("levels"));//会员级别
        param.put("type",intent.getStringExtra("type"));//1 全部会员，其他为付费会员
        // The path carries the user id and the page number, for example ".../userlist/<userId>/3"
        // for the third page.
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/user/profit/userlist/"+ EP_Application.getUserId_2()+"/"+page),param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Income_Income_Vip_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The empty state is shown only when this page is empty and
                                // nothing is loaded yet. If a pull-up returns zero rows while 10
                                // are shown, this branch still runs: it appends nothing and keeps
                                // the list visible.
                                if (jsonArray.length() > 0 || income_vip_record_datas.size() > 0) {
                                    pullsv_Empty.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonData = jsonArray.getJSONObject(i);
                                        Income_Vip_Record_Data income_Vip_Record_Data = new Income_Vip_Record_Data(jsonData);
                                        income_vip_record_datas.add(income_Vip_Record_Data);
                                    }
                                    income_vip_record_adapter.notifyDataSetChanged();
                                    lv_Record.onRefreshComplete();
                                } else {
                                    // Both pull views are told to stop refreshing, since either
                                    // one may have started this request.
                                    lv_Record.onRefreshComplete();

                                    pullsv_Empty.onRefreshComplete();
                                    pullsv_Empty.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Income_Income_Vip_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This undoes a pull-up's increment, so the next pull-up asks for the same
                        // page again. On page 1 the number stays at 1.
                        if (page > 1) page--;
                        lv_Record.onRefreshComplete();
                        pullsv_Empty.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
