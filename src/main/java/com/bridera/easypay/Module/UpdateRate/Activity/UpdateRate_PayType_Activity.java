/*
 * Lets the user pick a payment method for a rate upgrade, accept the user agreement, and submit
 * the payment request. InitView reads the launching Intent's extras ("Name", "Price", "type",
 * "wxpay", "alipay") to fill the labels, choose the broker or user endpoint, and enable or dim the
 * Alipay and WeChat rows. Tapping a method row sets PayType, and tapping the agreement row toggles
 * Agree_boolean; both paths end in Judge, which enables submit only when both are set. Submitting
 * posts the order, and the response either starts AliPay with the shared handler, opens a URL
 * through ToWeb, or launches the QR-code activity.
 */
package com.bridera.easypay.Module.UpdateRate.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Alipay.AliPay;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 升级费率——支付方式
 */
public class UpdateRate_PayType_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;               //返回
    private TextView tv_Title;                  // 标题

    private Intent intent;

    private LinearLayout ly_unionpay;              //从快捷支付
    private LinearLayout ly_aliqay;             //支付宝
    private LinearLayout ly_wxpay;              //微信
    private LinearLayout ly_Agree;              //同意用户协议
    private ImageView imgv_unionpay;               //快捷
    private ImageView imgv_alipay;               //支付宝
    private ImageView imgv_wxpay;               //微信
    private ImageView imgv_Agree;               //同意用户协议

    private TextView tv_name;                   //项目名称
    private TextView tv_price;                  //项目价格

    private TextView tv_Commit;                 //提交

    /**
     * Starts false, so submit can only become enabled after the agreement row is tapped; Judge is
     * not run in InitView, so until a row is tapped the button keeps whatever state the layout
     * gives it.
     */
    private boolean Agree_boolean = false;

    /**
     * Empty means no payable method is chosen; "alipay" or "wxpay" is sent as payType and also
     * selects how the response is handled.
     */
    private String PayType = "";
    /**
     * Relative endpoint path that EP_Config.GetUrl turns into the request URL.
     */
    private String HttpUrl = "";

    //加载布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because every findViewById call there depends on
        // it.
        setContentView(R.layout.activity_updaterate_paytype);
        InitView();
        super.onCreate(savedInstanceState);
    }

    //初始化布局
    private void InitView() {
        intent = getIntent();

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("升级支付");

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("升级至" + intent.getStringExtra("Name"));
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText(intent.getStringExtra("Price"));


        ly_unionpay = (LinearLayout) findViewById(R.id.ly_unionpay);
        ly_unionpay.setOnClickListener(this);
        ly_aliqay = (LinearLayout) findViewById(R.id.ly_aliqay);
        ly_aliqay.setOnClickListener(this);
        ly_wxpay = (LinearLayout) findViewById(R.id.ly_wxpay);
        ly_wxpay.setOnClickListener(this);
        ly_Agree = (LinearLayout) findViewById(R.id.ly_Agree);
        ly_Agree.setOnClickListener(this);
        imgv_unionpay = (ImageView) findViewById(R.id.imgv_unionpay);
        imgv_alipay = (ImageView) findViewById(R.id.imgv_alipay);
        imgv_wxpay = (ImageView) findViewById(R.id.imgv_wxpay);
        imgv_Agree = (ImageView) findViewById(R.id.imgv_Agree);

        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        // The caller must always pass "type", even as an empty string, since length() is called on
        // it; any non-empty value selects the broker endpoint.
        if (intent.getStringExtra("type").length() > 0) {
            HttpUrl = "/broker/levels/pay";
        } else {
            HttpUrl = "/user/levels/pay";
        }
        // Only the exact string "1" enables the WeChat row; any other value dims it to half
        // opacity and disables it, so onClick never receives that row. The "wxpay" and "alipay"
        // extras must be present for equals() to run.
        if (intent.getStringExtra("wxpay").equals("1")) {
            ly_wxpay.setAlpha(1);
            ly_wxpay.setEnabled(true);
        } else {
            ly_wxpay.setAlpha(0.5f);
            ly_wxpay.setEnabled(false);
        }
        if (intent.getStringExtra("alipay").equals("1")) {
            ly_aliqay.setAlpha(1);
            ly_aliqay.setEnabled(true);
        } else {
            ly_aliqay.setAlpha(0.5f);
            ly_aliqay.setEnabled(false);
        }
    }


    //选择的ICO
    private void SetImgvIco(ImageView imageView) {
        // All three check icons are hidden first so that only the one passed in is shown, and the
        // selection always looks like a single choice.
        imgv_unionpay.setVisibility(View.INVISIBLE);
        imgv_alipay.setVisibility(View.INVISIBLE);
        imgv_wxpay.setVisibility(View.INVISIBLE);

        imageView.setVisibility(View.VISIBLE);
        // Re-evaluates the submit button because the chosen method may have changed.
        Judge();
    }

    //同意
    private void Agree() {
        // Flips the agreement flag and swaps the icon to match, then lets Judge update the submit
        // button.
        if (Agree_boolean) {
            Agree_boolean = false;
            imgv_Agree.setBackgroundResource(R.mipmap.global_ico_notagree);
        } else {
            Agree_boolean = true;
            imgv_Agree.setBackgroundResource(R.mipmap.global_ico_agree);
        }
        Judge();
    }

    //判断显示
    private void Judge() {

        // Submit needs both conditions: for example, agreed plus Alipay gives enabled and full
        // opacity, while agreed plus quick pay leaves PayType empty and the button stays disabled
        // at half opacity.
        if (Agree_boolean && PayType.length() > 0) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }

    //监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Commit:     //提交
                Post_UserSetPassword();
                break;
            case R.id.ly_Back:           //返回
                finish();
                break;
            case R.id.ly_Agree:          //同意用户协议
                Agree();
                break;
            case R.id.ly_unionpay:          //快捷支付
                // The quick-pay row clears PayType, so after choosing it Judge keeps submit
                // disabled even when the agreement is accepted.
                PayType = "";
                SetImgvIco(imgv_unionpay);
                break;
            case R.id.ly_aliqay:         //支付宝支付
                PayType = "alipay";
                SetImgvIco(imgv_alipay);
                break;
            case R.id.ly_wxpay:          //微信支付
                PayType = "wxpay";
                SetImgvIco(imgv_wxpay);
                break;
        }
    }

    /***
     * 升级支付
     **/
    private void Post_UserSetPassword() {
        // The request carries the user id from EP_Application, the level id passed by the
        // launching screen, and the chosen PayType.
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("levelsId", intent.getStringExtra("levelsId"));
        param.put("payType", PayType);
        Http_Util.Http_Post(EP_Config.GetUrl(HttpUrl), param,
                UpdateRate_PayType_Activity.this, true, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        try {
                            // Response handling is wrapped in runOnUiThread so that view updates
                            // and startActivity run on the main thread, whichever thread delivers
                            // the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The branch reads PayType when the response arrives, not
                                        // when the request was sent.
                                        if (PayType.equals("alipay")) {//支付宝支付
                                            // With "payParams" present, AliPay runs the payment
                                            // and reports back through handler; without it, the
                                            // "url" field is opened via ToWeb.
                                            if(!jsonObject.isNull("payParams")){
                                                AliPay aliPay = new AliPay(UpdateRate_PayType_Activity.this, jsonObject, handler);
                                                aliPay.PayStart();
                                            }else{
                                                ToWeb(jsonObject.getString("url"));
                                            }
                                        } else if (PayType.equals("wxpay")) {//微信支付
                                            // The WeChat path only continues when the response has
                                            // a "url"; without one, nothing happens.
                                            if(!jsonObject.isNull("url")){
                                                Intent intent_UpdataRate_Pay_Qcode_Activity = new Intent();
                                                intent_UpdataRate_Pay_Qcode_Activity.setClass(UpdateRate_PayType_Activity.this, UpdataRate_Pay_Qcode_Activity.class);
                                                if (!jsonObject.isNull("name")) {
                                                    intent_UpdataRate_Pay_Qcode_Activity.putExtra("name", jsonObject.getString("name"));
                                                }
                                                // "type" is forwarded only when non-empty, so the QR
                                                // screen receives it only in broker mode.
                                                if(intent.getStringExtra("type").length() > 0){
                                                    intent_UpdataRate_Pay_Qcode_Activity.putExtra("type", intent.getStringExtra("type"));
                                                }
                                                intent_UpdataRate_Pay_Qcode_Activity.putExtra("url", jsonObject.getString("url"));
                                                intent_UpdataRate_Pay_Qcode_Activity.putExtra("Price", intent.getStringExtra("Price"));
                                                startActivity(intent_UpdataRate_Pay_Qcode_Activity);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // JSON errors, such as getString on a missing "url", are
                                        // printed and leave the screen unchanged.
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
                                // Network failures show the shared error feedback on the main
                                // thread.
                                NetWorkerror();
                            }
                        });    //网络连接错误
                    }
                });
    }

    /**
     * Receives result messages from AliPay; only what == 9000 is handled, showing a success toast
     * and closing this screen, and every other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9000:
                    Util_Toast.ToastShow_Success(UpdateRate_PayType_Activity.this, "支付成功");
                    finish();
                    break;
            }
        }
    };
}
