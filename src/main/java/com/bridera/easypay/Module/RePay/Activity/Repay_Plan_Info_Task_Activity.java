/*
 * Loads the repayment tasks of one plan, identified by the planId extra, groups them by calendar
 * day and shows the groups in a pull-to-refresh list. repayplandetail() issues the GET, and both
 * of its callbacks switch to the UI thread before touching the list. InitData() builds one group
 * per distinct date part of createTime, appends the groups to the list the adapter was given, and
 * notifies the adapter. On the first load ShowBar is true, and the list then scrolls to the group
 * dated today. Pull-down refreshes set ShowBar to false and so skip that jump.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.RePay.Adapter.Repay_Plan_Info_Task_Adapter;
import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Info_Task_Data;
import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Info_Task_List_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款计划 具体任务列表
 */
public class Repay_Plan_Info_Task_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;

    private TextView tv_Title;

    private PullToRefreshListView lv_Record;

    private Repay_Plan_Info_Task_Adapter repay_plan_info_task_adapter;

    /**
     * Shared with the adapter: the list is mutated in place, each time followed by
     * notifyDataSetChanged, and is never replaced.
     */
    private ArrayList<Repay_Plan_Info_Task_Data> repay_plan_info_task_datas = new ArrayList<>();

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repay_plan_info_task);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("任务列表");

        lv_Record = (PullToRefreshListView) findViewById(R.id.lv_Record);
        repay_plan_info_task_adapter = new Repay_Plan_Info_Task_Adapter(Repay_Plan_Info_Task_Activity.this, repay_plan_info_task_datas);
        lv_Record.setAdapter(repay_plan_info_task_adapter);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request matters because InitData appends rather than
                // replaces; without it, each refresh would duplicate every group.
                ShowBar = false;
                repay_plan_info_task_datas.clear();
                repay_plan_info_task_adapter.notifyDataSetChanged();
                repayplandetail();
            }

            // Pull-up is left empty; the whole plan arrives in one request.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        ShowBar = true;
        repay_plan_info_task_datas.clear();
        repayplandetail();
    }

    /**
     * Groups in two passes. The first pass keeps the first full createTime seen for each distinct
     * day, in order of first appearance. The second pass gathers, for each kept day, every item
     * whose createTime falls on that day. For three items timed 09:00 and 15:00 on one day and
     * 08:00 on the next, Times holds two entries, and the groups hold two items and one item. Work
     * grows with items times days.
     */
    private void InitData(JSONArray Data) {

        try {
            ArrayList<String> Times = new ArrayList<>();

            for (int i = 0; i < Data.length(); i++) {

                boolean ContainsTime = false;

                for (int k = 0; k < Times.size(); k++) {
                    if (Spit(Data.getJSONObject(i).getString("createTime")).
                            equals(Spit(Times.get(k)))) {
                        ContainsTime = true;
                        break;
                    }
                }

                if (!ContainsTime) {
                    Times.add(Data.getJSONObject(i).getString("createTime"));
                }
            }

            for (int i = 0; i < Times.size(); i++) {

                ArrayList<Repay_Plan_Info_Task_List_Data> repay_plan_info_task_list_datas = new ArrayList<>();

                for (int j = 0; j < Data.length(); j++) {
                    if (Spit(Data.getJSONObject(j).getString("createTime")).
                            equals(Spit(Times.get(i)))) {
                        JSONObject jsonObject = Data.getJSONObject(j);
                        Repay_Plan_Info_Task_List_Data repay_plan_info_task_list_data = new Repay_Plan_Info_Task_List_Data(jsonObject);
                        repay_plan_info_task_list_datas.add(repay_plan_info_task_list_data);
                    }
                }

                // The group's label is the full timestamp of the first item seen for that day, not
                // just the date.
                Repay_Plan_Info_Task_Data repay_plan_info_task_data = new Repay_Plan_Info_Task_Data(Times.get(i), repay_plan_info_task_list_datas);
                repay_plan_info_task_datas.add(repay_plan_info_task_data);
            }

            repay_plan_info_task_adapter.notifyDataSetChanged();

            Log.d("请求  定位到行", "刷新数据");

            // Today's date in the device's default time zone, as yyyy-MM-dd; the date part of
            // createTime must use this same form for a match.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            String Time = simpleDateFormat.format(date);

            if (ShowBar) {
                // Group days are distinct, so at most one group matches, and the toast shows at
                // most once.
                for (int i = 0; i < repay_plan_info_task_datas.size(); i++) {
                    Log.d("请求比较时间", repay_plan_info_task_datas.get(i).getCreateTime().split(" ")[0] + " -- " + Time);
                    if (repay_plan_info_task_datas.get(i).getCreateTime().split(" ")[0].equals(Time)) {
                        lv_Record.getRefreshableView().setSelection(i + 1);
                        Log.d("请求  定位到行", "" + (i + 1));
                        Util_Toast.ToastShowText(Repay_Plan_Info_Task_Activity.this, "已为您定位到当前日期");
                    }
                }
            }

        } catch (JSONException e) {
            // An item lacking createTime ends parsing here, which skips the adapter notification
            // and the jump to today.
            e.printStackTrace();
        }
    }

    private String Spit(String str) {
        // Returns the text before the first space, which is the date part of a "date time" string;
        // a string with no space is returned whole.
        return str.split(" ")[0];
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ly_Back:
                finish();
                break;

            default:
                break;
        }

    }


    /**
     * 任务列表
     */
    private void repayplandetail() {

        // planId must come from the starting intent; it is appended to the path as it stands.
        String Url = EP_Config.GetUrl("/repay/plan/detail/" + intent.getStringExtra("planId"));

        Http_Util.Http_Get(Url, Repay_Plan_Info_Task_Activity.this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Ends the pull-to-refresh state before parsing, so the indicator
                            // stops even if the body lacks a data array.
                            lv_Record.onRefreshComplete();

                            // A missing data array throws and is only logged, which leaves the
                            // already cleared list empty.
                            InitData(jsonObject.getJSONArray("data"));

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
                        // Failure also ends the refresh state, and the list stays cleared.
                        lv_Record.onRefreshComplete();
                        NetWorkerror();
                    }
                });
            }
        });
    }


}
