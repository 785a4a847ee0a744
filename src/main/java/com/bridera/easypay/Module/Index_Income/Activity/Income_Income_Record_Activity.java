/*
 * Shows a paged list of the current user's profit records from the server, with pull-down to
 * reload and pull-up to load the next page. One shared page counter and one record list are
 * changed by the refresh listeners and read by Getuserprofitlist. Its response appends parsed
 * records and notifies the adapter. A separate pull-to-refresh scroll view serves as the empty
 * state. It is shown only when nothing is loaded and the server returns no rows. The launching
 * intent's "levels" and "type" extras are passed along as request parameters.
 */
package com.bridera.easypay.Module.Index_Income.Activity;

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
import com.bridera.easypay.Module.Index_Income.Adapter.Income_Income_Record_Adapter;
import com.bridera.easypay.Module.Index_Income.Data.Income_Income_Record_Data;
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

public class Income_Income_Record_Activity extends Base_Activity implements View.OnClickListener{

    /**
     * Empty-state container. It starts invisible and is toggled by the response handler rather
     * than by the list itself.
     */
    private PullToRefreshScrollView pullsv_Empty;

    private LinearLayout ly_Empty;

    private View convertView;

    private TextView tv_text;

    private LinearLayout ly_Back;

    private TextView tv_Title;

    /**
     * One-based page number placed in the request path. Pull-down resets it to 1, pull-up
     * increments it, and a failed request steps it back.
     */
    private int page = 1;

    private Intent intent;

    /**
     * The adapter gets this same list, so it is only cleared or appended in place, never replaced.
     */
    private ArrayList<Income_Income_Record_Data> income_income_record_datas = new ArrayList<>();

    private PullToRefreshListView lv_Record;

    private Income_Income_Record_Adapter income_income_record_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_income_income_record);

        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        //获取传递参数
        intent = getIntent();
        //获取刷新view
        pullsv_Empty = (PullToRefreshScrollView)findViewById(R.id.pullsv_Empty);
        //隐藏
        pullsv_Empty.setVisibility(View.INVISIBLE);
        // On the empty view, both pull directions reload page 1 from scratch, because there is
        // nothing to append to.
        pullsv_Empty.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // ShowBar is a base-class flag passed into the request; pulls set it false,
                // leaving the pull gesture's own indicator as the loading cue.
                ShowBar = false;
                page = 1;
                income_income_record_datas.clear();
                Getuserprofitlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ShowBar = false;
                page = 1;
                income_income_record_datas.clear();
                Getuserprofitlist();
            }
        });

        //空布局
        ly_Empty = (LinearLayout)findViewById(R.id.ly_Empty);
        //空布局
        convertView = LayoutInflater.from(this).inflate(R.layout.view_empity_bankcard_noadd,null,false);

        tv_text = (TextView)convertView.findViewById(R.id.tv_text);

        tv_text.setText("暂无收益记录");

        ly_Empty.addView(convertView);

        //获取返回图标
        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        //获取标题
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("收益列表");

        //获取收益列表
        lv_Record = (PullToRefreshListView)findViewById(R.id.lv_Record);
        income_income_record_adapter = new Income_Income_Record_Adapter(this, income_income_record_datas);
        // BOTH enables pull-down and pull-up, matching the two callbacks below. The mode is set
        // again after the item listener with the same value.
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setAdapter(income_income_record_adapter);
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Income_Income_Record_Activity.this, Income_Income_Record_Info_Activity.class);
                // Click positions count the pull-to-refresh header row, so position 1 maps to list
                // element 0.
                intent.putExtra("Id", income_income_record_datas.get(position - 1).getId());
                startActivity(intent);
            }
        });
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                page = 1;
                income_income_record_datas.clear();
                // The adapter is notified right after clearing, so the list does not keep showing
                // rows the adapter no longer has while the request is pending.
                income_income_record_adapter.notifyDataSetChanged();
                Getuserprofitlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page is not reset and the list is not cleared, so the next page's rows are
                // appended after the existing ones.
                page++;
                Getuserprofitlist();
            }
        });

        // The first load shows the progress bar, unlike the pull refreshes.
        ShowBar = true;
        page = 1;
        income_income_record_datas.clear();
        Getuserprofitlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
        }
    }

    /**
     * 获取收益列表
     */
    private void Getuserprofitlist(){
        Map<String, String> param = new HashMap<>();
        // Both values come straight from the launching intent. A missing extra puts a null value
        // into the map.
        param.put("levels", intent.getStringExtra("levels"));
        param.put("type", intent.getStringExtra("type"));
        // The path is /user/profit/list/{userId}/{page}, so the second pull-up after opening
        // requests .../3.
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/user/profit/list/" + EP_Application.getUserId_2() + "/" + page), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {

                try {
                    // All view and list changes run on the UI thread, because the list is shared
                    // with the adapter the ListView reads.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");

                                // The empty state needs both an empty page and an empty list. A
                                // pull-up past the last page with 20 rows loaded goes to the else
                                // branch: nothing is added, the indicator stops, and the empty
                                // view stays hidden.
                                if (data.length() <= 0 && income_income_record_datas.size() <= 0){
                                    lv_Record.onRefreshComplete();
                                    pullsv_Empty.onRefreshComplete();
                                    pullsv_Empty.setVisibility(View.VISIBLE);
                                } else {

                                    // GONE rather than INVISIBLE, so the hidden empty view no
                                    // longer takes up layout space.
                                    pullsv_Empty.setVisibility(View.GONE);

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject1 = data.getJSONObject(i);

                                        Income_Income_Record_Data income_income_record_data = new Income_Income_Record_Data(jsonObject1);

                                        income_income_record_datas.add(income_income_record_data);
                                    }
                                    // One notify after the loop, so the list redraws once per page
                                    // rather than once per row.
                                    income_income_record_adapter.notifyDataSetChanged();
                                    lv_Record.onRefreshComplete();
                                }

                            } catch (Exception e){
                                // A missing "data" array or a bad row lands here, and the rows
                                // parsed before the failure stay in the list.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops both refresh indicators so a failed request does not leave one
                        // spinning, and steps back the page a failed pull-up advanced.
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
