/*
 * Lists the user's withdrawal records page by page with pull-to-refresh. purse_record_datas is
 * shared by the adapter, both refresh listeners and the response handler. Pulling down resets page
 * to 1 and clears the list; pulling up increments page. Every path calls GetUserWithdrawList,
 * which appends the fetched page. When the first page comes back empty, a separate pull-to-refresh
 * scroll view with an empty-state message is shown, and pulling it either way reloads page 1.
 * Tapping a row opens Purse_Record_Info_Activity with that record's Id.
 */
package com.bridera.easypay.Module.Purse.Activity;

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
import com.bridera.easypay.Module.Purse.Adapter.Purse_Record_Adapter;
import com.bridera.easypay.Module.Purse.Data.Purse_Record_Data;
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

public class Purse_Record_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back,ly_Empty;
    private PullToRefreshListView lv_Record;
    private PullToRefreshScrollView pullsv_Empty;
    private TextView tv_Title,tv_text;
    /**
     * The adapter receives this list by reference, so changes appear only after
     * notifyDataSetChanged.
     */
    private ArrayList<Purse_Record_Data> purse_record_datas=new ArrayList<>();
    private Purse_Record_Adapter purse_record_adapter;

    /**
     * One-based page number that goes into the request path.
     */
    private int page=1;
    private View convertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purse_record);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        ly_Empty=(LinearLayout)findViewById(R.id.ly_Empty);
        pullsv_Empty=(PullToRefreshScrollView)findViewById(R.id.pullsv_Empty);
        // Starts invisible so nothing empty-looking shows until the first response decides between
        // the list and the empty state.
        pullsv_Empty.setVisibility(View.INVISIBLE);
        pullsv_Empty.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // ShowBar is passed to the request in GetUserWithdrawList. Pulls set it false, and
                // the initial load sets it true.
                ShowBar=false;
                page=1;
                purse_record_datas.clear();
                GetUserWithdrawList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ShowBar=false;
                page=1;
                purse_record_datas.clear();
                GetUserWithdrawList();
            }
        });

        // The empty-state message comes from a layout inflated without a parent and added to
        // ly_Empty by hand.
        convertView = LayoutInflater.from(this).inflate(R.layout
                .view_empity_bankcard_noadd, null, false);
        tv_text=(TextView)convertView.findViewById(R.id.tv_text);
        tv_text.setText("暂无提现记录");
        ly_Empty.addView(convertView);

        ly_Back=(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("提现列表");

        lv_Record=(PullToRefreshListView)findViewById(R.id.lv_Record);
        purse_record_adapter=new Purse_Record_Adapter(this,purse_record_datas);
        lv_Record.setAdapter(purse_record_adapter);

        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(Purse_Record_Activity.this,Purse_Record_Info_Activity.class);
                // The index is offset by one for the header row that the pull-to-refresh list puts
                // at position 0. A tap at position 1 reads record index 0.
                intent.putExtra("Id",purse_record_datas.get(position-1).getId());
                startActivity(intent);
            }
        });
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar=false;
                page=1;
                purse_record_datas.clear();
                // Notifying right after clearing empties the visible list before the new page 1
                // arrives.
                purse_record_adapter.notifyDataSetChanged();
                GetUserWithdrawList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar=false;
                // page is incremented before the request; a failed request steps it back, an
                // empty page does not.
                page++;
                GetUserWithdrawList();
            }
        });

        // Initial load on creation, with ShowBar true unlike the pull-triggered loads.
        ShowBar=true;
        page=1;
        purse_record_datas.clear();
        GetUserWithdrawList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
        }
    }
    private void GetUserWithdrawList(){
        Map<String,String> param=new HashMap<>();
        // param stays empty, and the user id and page travel in the path. For example, user 7 and
        // page 2 request /user/withdraw/list/7/2.
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/user/withdraw/list/"+EP_Application.getUserId_2()+"/"+page),param,this,true,ShowBar,new HttpResult_InterFace(){
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data=jsonObject.getJSONArray("data");
                                // The empty state is chosen only when this response and the
                                // accumulated list are both empty. An empty later page, such as
                                // page 3 after two full pages, takes the else branch, adds nothing
                                // and just ends the refresh.
                                if (data.length()<=0&&purse_record_datas.size()<=0){
                                    lv_Record.onRefreshComplete();
                                    pullsv_Empty.onRefreshComplete();
                                    // The list's pull is ended as well, since either view may have
                                    // started this request.
                                    pullsv_Empty.setVisibility(View.VISIBLE);
                                }else {
                                    // Any data, new or already held, hides the empty view
                                    // entirely.
                                    pullsv_Empty.setVisibility(View.GONE);
                                    for(int i=0;i<data.length();i++){
                                        JSONObject jsonObject1 = data.getJSONObject(i);
                                        Purse_Record_Data purse_record_data=new Purse_Record_Data(jsonObject1);
                                        purse_record_datas.add(purse_record_data);
                                    }
                                    purse_record_adapter.notifyDataSetChanged();
                                    lv_Record.onRefreshComplete();
                                }
                            } catch (Exception e) {
                                // Entries parsed before a failing one stay in purse_record_datas.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // This outer catch covers only posting the runnable; parsing errors are caught
                    // inside it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the pull indicators before reporting the network error.
                        lv_Record.onRefreshComplete();
                        pullsv_Empty.onRefreshComplete();
                        // The guard keeps page at 1 or above, so a failed first-page load retries
                        // page 1.
                        if (page > 1) page--;
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
