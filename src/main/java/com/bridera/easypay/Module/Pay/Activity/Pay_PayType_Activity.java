/*
 * Lets the user pick how to receive a payment for an amount and settle type passed in the
 * launching intent. InitView inflates a summary header showing the total, the rate fee and the
 * capped fee. It hides the capped-fee rows when settleType is "1", attaches the adapter to the
 * shared pay_payType_datas list and starts the fetch. GetRateOrderList sends totalFee and
 * settleType to "/rateorder/list/" followed by the user id. On the UI thread it fills the header
 * from the response's "header" object and rebuilds the channel rows from its "list" object. A
 * "needUp" flag shows a banner that opens UpdateRate_Index_Activity.
 */
package com.bridera.easypay.Module.Pay.Activity;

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
import com.bridera.easypay.Module.Pay.Adapter.Pay_PayType_Adapter;
import com.bridera.easypay.Module.Pay.Data.Pay_PayType_Data;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay_PayType_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private LinearLayout ly_needUp;
    private ListView lv_Paytype;
    private View convertView;
    private TextView tv_totalFee;
    private TextView tv_feilv_feilv;
    private TextView tv_feilv_fee;
    private TextView tv_feilv_lastFee;
    private TextView tv_max_max;
    private TextView tv_max_fee;
    private TextView tv_max_lastFee;
    private TextView tv_max_title;
    private LinearLayout ly_line_1;
    private LinearLayout ly_line_2;
    private LinearLayout ly_line_3;
    private LinearLayout ly_line_4;

    private Pay_PayType_Adapter pay_payType_adapter;

    /**
     * The launching intent, cached in InitView and read again later for the "totalFee",
     * "settleType" and "CardId" extras; the caller is expected to supply them, since settleType is
     * compared with "1" right away.
     */
    private Intent intent;
    private ArrayList<Pay_PayType_Data> pay_payType_datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_paytype);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("选择收款方式");
        lv_Paytype = (ListView) findViewById(R.id.lv_Paytype);
        // The summary views are looked up on convertView, not through the activity's findViewById,
        // because they live in the header layout, which is only attached to the ListView below.
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_pay_paytype_view, null, false);
        tv_totalFee = (TextView) convertView.findViewById(R.id.tv_totalFee);
        tv_feilv_feilv = (TextView) convertView.findViewById(R.id.tv_feilv_feilv);
        tv_feilv_fee = (TextView) convertView.findViewById(R.id.tv_feilv_fee);
        tv_feilv_lastFee = (TextView) convertView.findViewById(R.id.tv_feilv_lastFee);
        tv_max_max = (TextView) convertView.findViewById(R.id.tv_max_max);
        tv_max_fee = (TextView) convertView.findViewById(R.id.tv_max_fee);
        tv_max_lastFee = (TextView) convertView.findViewById(R.id.tv_max_lastFee);
        tv_max_title = (TextView) convertView.findViewById(R.id.tv_max_title);
        ly_line_1 = (LinearLayout) convertView.findViewById(R.id.ly_line_1);
        ly_line_2 = (LinearLayout) convertView.findViewById(R.id.ly_line_2);
        ly_line_3 = (LinearLayout) convertView.findViewById(R.id.ly_line_3);
        ly_line_4 = (LinearLayout) convertView.findViewById(R.id.ly_line_4);
        ly_needUp = (LinearLayout) convertView.findViewById(R.id.ly_needUp);
        ly_needUp.setOnClickListener(this);
        // The header is added before setAdapter, so the ListView holds it from the start; the
        // adapter's rows follow beneath it.
        lv_Paytype.addHeaderView(convertView);
        pay_payType_adapter = new Pay_PayType_Adapter(this, pay_payType_datas);
        lv_Paytype.setAdapter(pay_payType_adapter);
        // settleType "1" hides the max-fee rows
        if (intent.getStringExtra("settleType").equals("1")) {
            // Removes the title, three values and four divider lines together. For any other
            // settleType they stay visible and are filled from header.max in the response.
            tv_max_title.setVisibility(View.GONE);
            tv_max_max.setVisibility(View.GONE);
            tv_max_fee.setVisibility(View.GONE);
            tv_max_lastFee.setVisibility(View.GONE);
            ly_line_1.setVisibility(View.GONE);
            ly_line_2.setVisibility(View.GONE);
            ly_line_3.setVisibility(View.GONE);
            ly_line_4.setVisibility(View.GONE);
        }
        GetRateOrderList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_needUp:
                // Opens the rate-upgrade screen. The banner is only reachable when the server last
                // sent needUp 1 and made it visible.
                ToActivity(UpdateRate_Index_Activity.class);
                break;
        }
    }

    private void GetRateOrderList() {
        // The amount and settle type come straight from the intent, while the user id from
        // EP_Application goes into the URL path.
        Map<String, String> param = new HashMap<>();
        param.put("totalFee", intent.getStringExtra("totalFee"));
        param.put("settleType", intent.getStringExtra("settleType"));
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/rateorder/list/" + EP_Application.getUserId_2()), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // All header parsing shares one try, so the first missing required
                            // object stops the rest. For example, a header without "feilv" still
                            // sets needUp and totalFee, but the rate and capped-fee texts keep
                            // their previous values.
                            JSONObject header = jsonObject.getJSONObject("header");
                            if (!header.isNull("needUp")) {
                                // Only 0 hides and only 1 shows the banner; any other number, or a
                                // null or absent needUp, leaves its current visibility unchanged.
                                if (header.getInt("needUp") == 0) {
                                    ly_needUp.setVisibility(View.GONE);
                                } else if (header.getInt("needUp") == 1) {
                                    ly_needUp.setVisibility(View.VISIBLE);
                                }

                            }
                            if (!header.isNull("totalFee")) {
                                tv_totalFee.setText(header.getString("totalFee"));
                            }
                            // "feilv" and "max" must be present as objects because getJSONObject
                            // throws otherwise, while each field inside them is optional and is
                            // skipped when null.
                            JSONObject feilv = header.getJSONObject("feilv");
                            if (!feilv.isNull("lastFee")) {
                                tv_feilv_lastFee.setText(feilv.getString("lastFee"));
                            }
                            if (!feilv.isNull("fee")) {
                                tv_feilv_fee.setText(feilv.getString("fee"));
                            }
                            if (!feilv.isNull("feilv")) {
                                tv_feilv_feilv.setText(feilv.getString("feilv"));
                            }
                            // These capped-fee values are set even when the rows were hidden for
                            // settleType "1"; they simply stay invisible.
                            JSONObject max = header.getJSONObject("max");
                            if (!max.isNull("lastFee")) {
                                tv_max_lastFee.setText(max.getString("lastFee"));
                            }
                            if (!max.isNull("max")) {
                                tv_max_max.setText(max.getString("max"));
                            }
                            if (!max.isNull("fee")) {
                                tv_max_fee.setText(max.getString("fee"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The list is parsed in a separate try, so a broken header still lets the
                        // channel rows load; a missing "list" skips the clear and keeps the old
                        // rows.
                        JSONObject list = null;
                        try {
                            list = jsonObject.getJSONObject("list");
                            pay_payType_datas.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            list = new JSONObject();
                        }
                        // Same fixed channel order as the list screen, each channel in its own
                        // try. Here every row also carries the intent's totalFee, CardId and
                        // settleType, so a tapped channel has the full payment context.
                        try {
                            JSONArray chinapay = list.getJSONArray("chinapay");
                            Pay_PayType_Data chinapay_data = new Pay_PayType_Data("chinapay",
                                    intent.getStringExtra("totalFee"), intent.getStringExtra("CardId"),
                                    intent.getStringExtra("settleType"), chinapay);
                            pay_payType_datas.add(chinapay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray wxpay = list.getJSONArray("wxpay");
                            Pay_PayType_Data wxpay_data = new Pay_PayType_Data("wxpay",
                                    intent.getStringExtra("totalFee"), intent.getStringExtra("CardId"),
                                    intent.getStringExtra("settleType"), wxpay);
                            pay_payType_datas.add(wxpay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray alipay = list.getJSONArray("alipay");
                            Pay_PayType_Data alipay_data = new Pay_PayType_Data("alipay",
                                    intent.getStringExtra("totalFee"), intent.getStringExtra("CardId"),
                                    intent.getStringExtra("settleType"), alipay);
                            pay_payType_datas.add(alipay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray qqpay = list.getJSONArray("qqpay");
                            Pay_PayType_Data qqpay_data = new Pay_PayType_Data("qqpay",
                                    intent.getStringExtra("totalFee"), intent.getStringExtra("CardId"),
                                    intent.getStringExtra("settleType"), qqpay);
                            pay_payType_datas.add(qqpay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jdpay = list.getJSONArray("jdpay");
                            Pay_PayType_Data jdpay_data = new Pay_PayType_Data("jdpay",
                                    intent.getStringExtra("totalFee"), intent.getStringExtra("CardId"),
                                    intent.getStringExtra("settleType"), jdpay);
                            pay_payType_datas.add(jdpay_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // No refresh spinner to stop here, because this is a plain ListView
                        // without pull-to-refresh.
                        pay_payType_adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the inherited error handler runs; the header texts and
                        // rows keep whatever they showed before.
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
