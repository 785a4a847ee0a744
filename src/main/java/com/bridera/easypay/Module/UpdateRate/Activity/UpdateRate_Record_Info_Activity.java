/*
 * Shows the details of one rate-upgrade order. InitView chooses the broker or user detail endpoint
 * from the "type" extra, then Getuserlevelsorderdetail requests that path plus the "orderNo" extra
 * and copies up to five fields of the response's "data" object into text views.
 */
package com.bridera.easypay.Module.UpdateRate.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 升级记录详情
 */
public class UpdateRate_Record_Info_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout            ly_Back;        //返回
    private TextView                tv_Title;       //标题

    private TextView                tv_fee;         //升级费用
    private TextView                tv_description; //支付详情
    private TextView                tv_payType;     //支付方式
    private TextView                tv_createTime;  //支付时间
    private TextView                tv_orderNo;     //订单号

    /**
     * Relative endpoint path; the order number is appended to it when the request is built.
     */
    private String HttpUrl = "";
    private Intent intent;



    //加载布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView looks up its views.
        setContentView(R.layout.activity_updaterate_record_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    //初始化布局
    private void InitView() {
        intent = getIntent();

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("升级详情");

        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_payType = (TextView) findViewById(R.id.tv_payType);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);

        // The caller must always pass "type", since length() is called on it; any non-empty value
        // selects the broker endpoint, and an empty string selects the user endpoint.
        if (intent.getStringExtra("type").length() > 0) {
            HttpUrl = "/broker/levels/order/detail/";
        } else {
            HttpUrl = "/user/levels/order/detail/";
        }

        // Loading starts as soon as the views are bound, so the fields fill in once the response
        // arrives.
        Getuserlevelsorderdetail();
    }

    //监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:          //返回
                finish();
                break;
        }
    }

    /**
     * 获取用户升级订单详情
     */
    private void Getuserlevelsorderdetail() {
        // The URL is the detail path followed by the order number from the launching Intent, for
        // example "/user/levels/order/detail/" plus that number.
        Http_Util.Http_Get(EP_Config.GetUrl(HttpUrl + intent.getStringExtra("orderNo")), this,
                true, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A missing "data" object throws, which is caught below,
                                        // and all fields keep their layout text.
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // Each field is set only when its key is present and not
                                        // JSON null, so absent values leave the layout's default
                                        // text in place.
                                        if (!data.isNull("orderNo")) {
                                            tv_orderNo.setText(data.getString("orderNo"));
                                        }
                                        if (!data.isNull("fee")) {
                                            tv_fee.setText(data.getString("fee"));
                                        }
                                        if (!data.isNull("createTime")) {
                                            tv_createTime.setText(data.getString("createTime"));
                                        }
                                        if (!data.isNull("description")) {
                                            tv_description.setText(data.getString("description"));
                                        }
                                        if (!data.isNull("payType")) {
                                            // The pay type is shown exactly as the server returns
                                            // it, with no mapping to a display name.
                                            tv_payType.setText(data.getString("payType"));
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request shows the shared network error on the main
                                // thread and leaves the fields unfilled.
                                NetWorkerror();
                            }
                        });    //网络连接错误
                    }
                });
    }
}
