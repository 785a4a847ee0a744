/*
 * Shows a paged list of the user's repay-plan history for the card whose BankId arrives in the
 * launching intent. Each page is fetched by GET from a URL built from the user id, BankId and the
 * page field. The items of each response are appended to a list that the adapter shares. Pulling
 * down, and every onResume through Refu, clears the list and reloads from page 1. Pulling up asks
 * for the next page. Tapping a row opens Repay_Plan_Info_Activity with that plan's id.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.RePay.Adapter.Repay_History_New_Adapter;
import com.bridera.easypay.Module.RePay.Data.Repay_History_New_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Repay_RepayHostory_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private PullToRefreshListView lv_Record;
    private Intent intent;
    /**
     * The adapter holds this same list object, so every add or clear here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private ArrayList<Repay_History_New_Data> repay_history_new_datas = new ArrayList<>();
    private Repay_History_New_Adapter repay_history_new_adapter;
    private String BankId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repay_history);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        // The BankId becomes one segment of every request URL, so it is read once here before any
        // request is made.
        BankId = intent.getStringExtra("BankId");
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("更多计划");

        lv_Record = (PullToRefreshListView) findViewById(R.id.lv_Record);
        // BOTH turns on pull-down and pull-up gestures, which drive the two callbacks below.
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        repay_history_new_adapter = new Repay_History_New_Adapter(this, this,repay_history_new_datas);
        lv_Record.setAdapter(repay_history_new_adapter);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied before page 1 is requested because the response handler only
                // appends; without the clear, page 1 would show twice.
                repay_history_new_datas.clear();
                repay_history_new_adapter.notifyDataSetChanged();
                ShowBar = false;
                page = 1;
                postRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page number advances before the request; a failed request steps it back.
                page = page + 1;
                postRequest();
            }
        });
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Repay_RepayHostory_Activity.this,Repay_Plan_Info_Activity.class);
                // The clicked position counts the header row that the pull-to-refresh list places
                // above the data, so the list index is one less; for example, the first plan
                // arrives as position 1 and maps to index 0.
                intent.putExtra("planId",repay_history_new_datas.get(position-1).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        // onResume runs right after onCreate as well, so this call also makes the first load;
        // returning from the plan detail screen reloads from page 1 too.
        Refu();
        super.onResume();
    }

    /**
     * Refu does the same reset as a pull-down: it empties the list, sets page to 1 and requests
     * again.
     */
    public void Refu(){
        repay_history_new_datas.clear();
        repay_history_new_adapter.notifyDataSetChanged();
        ShowBar = false;
        page = 1;
        postRequest();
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
     * page is a 1-based page number and forms the last URL segment; for example, page 3 requests
     * "/repay/plan/history/list/<userId>/<BankId>/3".
     */
    private int page = 1;
    private void postRequest() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/history/list/" + EP_Application.getUserId_2()+"/"+BankId+"/"+page),
                this, false, false, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        // The rows and the shared list are touched only inside runOnUiThread, so
                        // the adapter's data changes on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        // This local jsonObject hides the outer response object of
                                        // the same name inside the loop; data was read from the
                                        // response before the loop began.
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        Repay_History_New_Data repay_history_new_data = new Repay_History_New_Data(jsonObject);
                                        repay_history_new_datas.add(repay_history_new_data);
                                    }

                                    repay_history_new_adapter.notifyDataSetChanged();
                                    // Both this path and the failure path end the refresh indicator.
                                    lv_Record.onRefreshComplete();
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
                                lv_Record.onRefreshComplete();
                                // On failure the page number is moved back, but never below 1; for
                                // example, a pull-up that moved page from 2 to 3 and then failed
                                // puts it back to 2, while a failed page-1 load keeps 1.
                                if (page > 1) page--;
                                NetWorkerror();
                            }
                        });
                    }
                });
    }

}
