/*
 * Drives Alipay payment and authorization through the Alipay SDK. The three-argument constructor
 * reads the order fields from the "payParams" object. PayStart checks them, then calls
 * PayTask.payV2 on a new thread, and authV2 does the same with AuthTask. Both threads post their
 * result map to resulthandler, which forwards payment status codes to the caller's handler. A
 * successful authorization leads to a server POST, and the returned alipayName is sent to the
 * caller's handler with what 9000. The context is cast to Activity for the SDK tasks and for
 * finishing, so it must be an Activity.
 */
package com.bridera.easypay.Util.Alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay {

    private Context context;
    private Handler handler;
    /**
     * Tells resulthandler whether msg.obj is a payment result map or an authorization result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Server response holding the "payParams" object; it is only set by the payment constructor.
     */
    private JSONObject jsonObject;
    private String timestamp;
    private String sign;
    private String sign_type;
    private String notify_url;
    private String charset;
    private String app_id;
    private String method;
    private String version;
    private String biz_content;
    private JSONObject payParamsJS;

    /**
     * Constructor for payment: InitData runs at once, so the order fields are ready before
     * PayStart.
     */
    public AliPay(Context context, JSONObject jsonObject, Handler handler) {
        this.context = context;
        this.handler=handler;
        this.jsonObject=jsonObject;
        InitData();
    }
    /**
     * Constructor for authorization only: the order fields stay null, so PayStart would only show
     * the warning dialog, because TextUtils.isEmpty(null) is true.
     */
    public AliPay(Context context, Handler handler) {
        this.context = context;
        this.handler=handler;
    }
    /**
     * Keys are read in order and one JSONException ends the whole block. For example, a missing
     * "notify_url" leaves notify_url, charset, app_id, method, version and biz_content null, and
     * PayStart then refuses to pay.
     */
    private  void InitData(){
        try {
            payParamsJS=jsonObject.getJSONObject("payParams");
            timestamp=payParamsJS.getString("timestamp");
            sign=payParamsJS.getString("sign");
            sign_type=payParamsJS.getString("sign_type");
            notify_url=payParamsJS.getString("notify_url");
            charset=payParamsJS.getString("charset");
            app_id=payParamsJS.getString("app_id");
            method=payParamsJS.getString("method");
            version=payParamsJS.getString("version");
            biz_content=payParamsJS.getString("biz_content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 支付宝开始支付
     *
     */
    public void PayStart() {
        // Both app_id and sign must be non-empty. Confirming the dialog finishes the hosting
        // Activity.
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(sign)) {
            new AlertDialog.Builder(context).setTitle("警告").setMessage("需要appid和签名信息")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                ((Activity)context).finish();}
                    }).show();
            return;
        }
        // payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread and the
        // result is posted back through resulthandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // The map from buildOrderParamMap is turned into the single order string that
                    // payV2 takes.
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(app_id,biz_content,charset,method,sign_type,timestamp,version,notify_url,sign);
                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                    PayTask alipay = new PayTask((Activity)context);
                    Map<String, String> result = alipay.payV2(orderParam, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    resulthandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built with no Looper binds to the thread that creates it, so AliPay must be
     * constructed on a thread with a Looper; that is where handleMessage, the toasts and the
     * forwarding run.
     */
    @SuppressLint("HandlerLeak")
    private Handler resulthandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /*** 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签 */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    /**判断resultStatus 为“9000”则代表支付成功*/
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The status string becomes the what code; for example "9000" becomes
                        // 9000.
                        int result = Integer.valueOf(resultStatus);
                        Message message = handler.obtainMessage();
                        message.what = result;
                        message.obj = payResult.getMemo();
                        // The caller's handler receives an empty message that carries only the
                        // status code as what.
                        handler.sendEmptyMessage(result);
                    } else {
                        /**判断resultStatus 为非“9000”则代表可能支付失败*/
                        /**“8000”代表支付结果还在等待确认*/
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                             Toast.makeText(context, payResult.getMemo(), Toast.LENGTH_SHORT).show();
                        }
                        // Failed and pending results are forwarded the same way after the toast,
                        // so "8000" reaches the caller as 8000.
                        int result = Integer.valueOf(resultStatus);
                        Message message = handler.obtainMessage();
                        message.what = result;
                        message.obj = payResult.getMemo();
                        handler.sendEmptyMessage(result);
                    }
                    break;
                }
                // Authorization succeeds only when resultStatus is "9000" and result_code is "200"
                // together. Only then is the user-info request made.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 用授权码获取支付宝用户信息
                        alipayuserinfo(authResult.getAuthCode());
                    } else {
                        // On authorization failure only a toast appears, and the caller's handler
                        // gets nothing.
                        Util_Toast.ToastShow_Error(context,"授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝授权
     */
    public  void authV2(final String info) {
        // A null or empty info string shows a dialog whose button only closes it. Unlike PayStart,
        // the Activity is not finished.
        if (TextUtils.isEmpty(info)) {
            new AlertDialog.Builder(context).setTitle("警告").setMessage("配置信息不正确")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialoginterface, int i) {

                        }
                    }).show();
            return;
        }
        // authV2 on AuthTask blocks, so it runs off the calling thread and hands its map to
        // resulthandler with SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造AuthTask 对象
            Log.d("支付宝", "开始授权" + info);

            AuthTask authTask = new AuthTask((Activity)context);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(info, true);
            Message msg = new Message();
            msg.what = SDK_AUTH_FLAG;
            msg.obj = result;
            resulthandler.sendMessage(msg);
            Log.d("支付宝", "授权结束");

        }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Posts the current user id and the authorization code to "/alipay/userinfo". Both callbacks
     * switch to the UI thread before touching the handler or showing toasts.
     */
    private void alipayuserinfo(String authcode) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("code", authcode);
        Http_Util.Http_Post(EP_Config.GetUrl("/alipay/userinfo"),param,context,true,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                             Log.d("支付宝用户信息",""+String.valueOf(jsonObject));
                            try {
                                Message message=handler.obtainMessage();
                                // This reuses 9000, the same what as payment success. The caller
                                // can tell the two apart by obj: here it is the alipayName String,
                                // while the payment message carries none.
                                message.what=9000;
                                // If the response has no "alipayName", the JSONException is caught
                                // and no message is sent.
                                message.obj=jsonObject.getString("alipayName");
                                handler.sendMessage(message);
                            } catch (JSONException e) {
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
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // A network failure only shows a toast, and the caller's handler is not
                       // notified.
                       Util_Toast.ToastShow_NetWorkerror(context);
                    }
                });
            }
        });

    }

}
