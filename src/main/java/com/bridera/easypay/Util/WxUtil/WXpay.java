/*
 * Starts a WeChat Pay request. The constructor copies the seven fields of the "payParams" object,
 * and OpenWxPay registers appid with the WeChat API and sends a PayReq filled from those fields.
 * Parsing stops at the first missing key, which leaves that field and all later ones null. For
 * example, a missing "noncestr" leaves noncestr, partnerid, appid and prepayid null before
 * OpenWxPay runs.
 */
package com.bridera.easypay.Util.WxUtil;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：微信支付
 */
public class WXpay {
    private JSONObject jsonObject;
    private Context context;
    private PayReq req;
    private IWXAPI api;
    private JSONObject payParams;
    private String timestamp;
    private String sign;
    private String package_;
    private String noncestr;
    private String partnerid;
    private String appid;
    private String prepayid;
    public WXpay(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject=jsonObject;
        GetData();
    }
    private void GetData() {
        try {
            payParams=jsonObject.getJSONObject("payParams");
            timestamp=payParams.getString("timestamp");
            sign=payParams.getString("sign");
            // The "package" value goes into package_, because package is a reserved word in Java.
            package_=payParams.getString("package");
            noncestr=payParams.getString("noncestr");
            partnerid=payParams.getString("partnerid");
            appid=payParams.getString("appid");
            prepayid=payParams.getString("prepayid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void OpenWxPay() {
        // The API object is created without an app id, so registerApp must come before sendReq.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appid);
        req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId= prepayid;
        req.nonceStr= noncestr;
        req.timeStamp= timestamp;
        req.packageValue= package_;
        req.sign= sign;
        // The PayReq is sent with whatever values GetData stored, including any left null.
        api.sendReq(req);
    }
}
