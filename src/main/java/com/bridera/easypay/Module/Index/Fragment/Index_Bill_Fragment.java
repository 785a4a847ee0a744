/*
 * Shows the current user's receipt bills page by page, with a total fee, fetched from
 * /rateorder/order/list/{userId}/{page}. Both the list and an empty-state scroll view support pull
 * refresh. Every path except pulling up on the list resets page to 1 and clears
 * bill_bill_record_datas; pulling up on the list increments page and appends the results. Each
 * response is applied on the UI thread: an empty first load swaps in the empty view, and any other
 * response appends records and notifies the adapter. After a failure the page counter steps back,
 * so the next pull-up retries the same page.
 */
package com.bridera.easypay.Module.Index.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Bill_Record_Info_Activity;
import com.bridera.easypay.Module.Index_Bill.Adapter.Bill_Bill_Record_Adapter;
import com.bridera.easypay.Module.Index_Bill.Data.Bill_Bill_Record_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Index_Bill_Fragment extends Base_Fragment implements View.OnClickListener {
    private View view;

    // ------------------主页面------------------
    private TextView tv_freshen, tv_totalFee;// 刷新

    // ------------------收款账单记录------------------
    private PullToRefreshListView lv_Record;
    private Bill_Bill_Record_Adapter bill_bill_record_adapter;
    /**
     * Shared with the adapter. Every reset path clears it, and each successful response appends to
     * it.
     */
    private ArrayList<Bill_Bill_Record_Data> bill_bill_record_datas = new ArrayList<Bill_Bill_Record_Data>();
    /**
     * Shown when a request fails and hidden on any response.
     */
    private LinearLayout ly_Empty;
    private PullToRefreshScrollView pullsv_Empty;
    private View convertView, convertView_listhead;
    /**
     * The 1-based page number placed in the URL; a list pull-up raises it and a failure lowers it
     * again.
     */
    private int page = 1;
    /**
     * Container that receives the inflated "no bills" view.
     */
    private LinearLayout ly_empty;
    private TextView tv_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index_bill, container, false);
        InitView();
        return view;
    }

    private void InitView() {
        // ------------------收款账单记录------------------
        ly_empty = (LinearLayout) view.findViewById(R.id.ly_empty);
        pullsv_Empty = (PullToRefreshScrollView) view.findViewById(R.id.pullsv_Empty);
        pullsv_Empty.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                ShowBar = false;
                page = 1;
                bill_bill_record_datas.clear();
                Getrateorderorderlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉同样从第一页刷新
                ShowBar = false;
                page = 1;
                bill_bill_record_datas.clear();
                Getrateorderorderlist();
            }
        });

        // Inflated with a null parent; it is added to ly_empty below.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empity_bankcard_noadd, null, false);
        convertView_listhead = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_bill_header_view, null, false);
        ly_Empty = (LinearLayout) view.findViewById(R.id.ly_Empty);
        tv_freshen = (TextView) view.findViewById(R.id.tv_freshen);
        tv_freshen.setOnClickListener(this);

        tv_totalFee = (TextView) view.findViewById(R.id.tv_totalFee);

        tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        tv_text.setText("暂无收款账单");
        ly_empty.addView(convertView);

        lv_Record = (PullToRefreshListView) view.findViewById(R.id.lv_Record);
        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);

        lv_Record.getRefreshableView().addHeaderView(convertView_listhead);
        bill_bill_record_adapter = new Bill_Bill_Record_Adapter(getActivity(), bill_bill_record_datas);
        lv_Record.setAdapter(bill_bill_record_adapter);
        lv_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去下拉刷新头和列表头两个头部
                if (position < 2) return;
                // Index 2 is subtracted to skip the two headers: position 2 opens record 0, and
                // position 3 opens record 1.
                ToActivity(Bill_Bill_Record_Info_Activity.class, bill_bill_record_datas.get(position - 2).getOrderNo());
            }
        });

        lv_Record.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                page = 1;
                bill_bill_record_datas.clear();
                // The adapter is notified right after clearing, so the list never shows rows for
                // data already removed.
                bill_bill_record_adapter.notifyDataSetChanged();
                Getrateorderorderlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The next page is appended to the existing rows; if the request fails, the
                // failure handler decrements page back.
                page++;
                Getrateorderorderlist();
            }
        });

        ShowBar = true;
        page = 1;
        bill_bill_record_datas.clear();
        // The first load starts at page 1 with ShowBar on.
        Getrateorderorderlist();
    }

    //收款账单列表
    private void Getrateorderorderlist() {
        // 收款账单列表
        Http_Util.Http_Get(EP_Config.GetUrl("/rateorder/order/list/" + EP_Application.getUserId_2() + "/" + page), getActivity(), true, ShowBar, new HttpResult_InterFace() {

            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Hidden on any successful response, which undoes the state left
                                // by an earlier failure.
                                ly_Empty.setVisibility(View.GONE);
                                // The total changes only when the key is present and non-null;
                                // otherwise the previous value stays.
                                if (!jsonObject.isNull("totalFee")) {
                                    tv_totalFee.setText(jsonObject.getString("totalFee"));
                                }
                                JSONArray data = jsonObject.getJSONArray("data");
                                // The empty view is used only when this page is empty and nothing
                                // is loaded yet. An empty later page takes the else branch, adds
                                // nothing and just ends the list refresh.
                                if (data.length() <= 0 && bill_bill_record_datas.size() <= 0) {
                                    Log.d("请求", "空数据");
                                    pullsv_Empty.setVisibility(View.VISIBLE);
                                    lv_Record.setVisibility(View.GONE);
                                    pullsv_Empty.onRefreshComplete();
                                } else {
                                    Log.d("请求", "有数据");
                                    pullsv_Empty.setVisibility(View.GONE);
                                    lv_Record.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        Bill_Bill_Record_Data bill_bill_record_data = new Bill_Bill_Record_Data(jsonObject);
                                        bill_bill_record_datas.add(bill_bill_record_data);
                                    }
                                    bill_bill_record_adapter.notifyDataSetChanged();
                                    lv_Record.onRefreshComplete();
                                }

                            } catch (Exception e) {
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
                // Returns if the fragment is detached, because the UI update needs the activity.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ly_Empty.setVisibility(View.VISIBLE);
                        lv_Record.onRefreshComplete();
                        pullsv_Empty.onRefreshComplete();
                        // Undoes a pull-up increment so the failed page is asked for again; page 1
                        // is never lowered. For example, if page 3 fails, page drops back to 2,
                        // and the next pull-up requests 3 again.
                        if (page > 1) page--;
                        NetWorkerror();
                    }
                });
            }
        });
    }

    // 跳转页面
    protected void ToActivity(Class<?> cls, String Id) {
        // Passes the order number under the extra key "Id"; the fragment must be attached for
        // getActivity() to start the activity.
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra("Id", Id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_freshen:
                // A manual refresh shows the bar like the first load and restarts from page 1.
                ShowBar = true;
                page = 1;
                bill_bill_record_datas.clear();
                bill_bill_record_adapter.notifyDataSetChanged();
                Getrateorderorderlist();
                break;

            default:
                break;
        }
    }
}
