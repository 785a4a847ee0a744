/*
 * Shows the current user's payment channels in a pull-to-refresh list that has an inflated header
 * view on top. InitView wires the views, binds Pay_PayType_Adapter to the shared pay_payType_datas
 * list and starts the first load. GetRateOrderList fetches "/user/ratelist" and switches to the UI
 * thread. There it rebuilds the list from the response's "list" object, one entry per known
 * channel key, then refreshes the adapter and ends the pull spinner. A pull in either direction
 * repeats the same fetch.
 */
package com.bridera.easypay.Module.Pay.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Pay.Adapter.Pay_PayType_Adapter;
import com.bridera.easypay.Module.Pay.Data.Pay_PayType_Data;
import com.bridera.easypay.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay_MyPath_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private PullToRefreshListView lv_Paytype;
    private View convertView;
    private Pay_PayType_Adapter pay_payType_adapter;
    /**
     * The same list instance is given to the adapter in InitView and refilled in place by the
     * response handler, so notifyDataSetChanged alone shows new rows and no new adapter is needed.
     */
    private ArrayList<Pay_PayType_Data> pay_payType_datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_mypath);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        // Inflated with no parent so it can be attached as the list header below instead of into
        // the activity layout.
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_pay_mypath_view, null, false);
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的通道");

        lv_Paytype = (PullToRefreshListView) findViewById(R.id.lv_Paytype);
        pay_payType_adapter = new Pay_PayType_Adapter(this, pay_payType_datas);
        lv_Paytype.setAdapter(pay_payType_adapter);
        // The header goes on the inner ListView returned by getRefreshableView, because the
        // pull-to-refresh wrapper holds that list rather than being one.
        lv_Paytype.getRefreshableView().addHeaderView(convertView);
        // Both pull directions run the same full reload, with no paging, so pulling up refetches
        // the whole channel list just like pulling down.
        lv_Paytype.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                GetRateOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                GetRateOrderList();
            }
        });
        // First load when the screen opens, before any pull gesture.
        GetRateOrderList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
        }
    }

    private void GetRateOrderList() {
        Http_Util.Http_Get(EP_Config.GetUrl("/user/ratelist"), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the response has no "list" object, list becomes an empty JSONObject
                        // and the clear is skipped, so the rows already shown stay on screen.
                        JSONObject list = null;
                        try {
                            list = jsonObject.getJSONObject("list");
                            pay_payType_datas.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            list = new JSONObject();
                        }
                        // Each channel key is read in its own try, so a missing key drops only
                        // that channel. Rows are added in the fixed order chinapay, wxpay, alipay,
                        // qqpay, jdpay. For example, a list holding only jdpay and wxpay yields
                        // two rows, with wxpay first.
                        try {
                            JSONArray chinapay = list.getJSONArray("chinapay");
                            // On this screen the amount, card and settle-type slots are empty
                            // strings; only the channel key and its JSON array are filled.
                            Pay_PayType_Data chinapay_data = new Pay_PayType_Data("chinapay",
                                    "", "", "", chinapay);
                            pay_payType_datas.add(chinapay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray wxpay = list.getJSONArray("wxpay");
                            Pay_PayType_Data wxpay_data = new Pay_PayType_Data("wxpay",
                                    "", "", "", wxpay);
                            pay_payType_datas.add(wxpay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray alipay = list.getJSONArray("alipay");
                            Pay_PayType_Data alipay_data = new Pay_PayType_Data("alipay",
                                    "", "", "", alipay);
                            pay_payType_datas.add(alipay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray qqpay = list.getJSONArray("qqpay");
                            Pay_PayType_Data qqpay_data = new Pay_PayType_Data("qqpay",
                                    "", "", "", qqpay);
                            pay_payType_datas.add(qqpay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jdpay = list.getJSONArray("jdpay");
                            Pay_PayType_Data jdpay_data = new Pay_PayType_Data("jdpay",
                                    "", "", "", jdpay);
                            pay_payType_datas.add(jdpay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pay_payType_adapter.notifyDataSetChanged();
                        // Ends the pull spinner after the rows are updated; the failure handler
                        // below also ends it, so a failed request does not leave the spinner
                        // running.
                        lv_Paytype.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_Paytype.onRefreshComplete();
                        // Network-error handling inherited from Base_Activity, run on the UI
                        // thread like the success path.
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
