/*
 * Routes a push's extras to a screen: pushType picks the target, and billId or url is forwarded to
 * it as an intent extra. The two Judge overloads branch the same way. One parses a JSON string, as
 * the receiver does when a system notification is opened. The other wraps a Map, as the in-app
 * popup does on a tap. ToActivity and ToWeb build and start the intent for the chosen target.
 */
package com.bridera.easypay.Module.Index.Receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Bill_Record_Info_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_RedPacket_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Record_Info_Activity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliYun_Judge {

    /**
     * Any JSONException is printed and nothing is started; this covers a malformed string, a
     * missing pushType, or a branch whose billId or url key is absent. An unrecognised pushType
     * also starts nothing. For example, {"pushType":"withdraw","billId":"42"} opens
     * Purse_Record_Info_Activity with Id "42".
     */
    public static void Judge(Context mContext, String extraMap) {
        try {
            JSONObject jsonObject = new JSONObject(extraMap);
            String pushType = jsonObject.getString("pushType");
            Log.d("请求 ", "pushType " + pushType);
            if (pushType.equals("trans")) {
                /**
                 * 支付类推送
                 * */
                ToActivity(mContext, Bill_Bill_Record_Info_Activity.class, jsonObject.getString("billId"));

            } else if (pushType.equals("profit")) {
                /**
                 * 收益推送
                 */
                ToActivity(mContext, Income_Income_RedPacket_Activity.class, jsonObject.getString("billId"));

            } else if (pushType.equals("withdraw")) {
                /**
                 * 提现推送
                 */
                ToActivity(mContext, Purse_Record_Info_Activity.class, jsonObject.getString("billId"));

            } else if (pushType.equals("webview")) {
                /**
                 * 跳转到网页
                 * */
                Log.d("请求 ", "webview");
                ToWeb(mContext, jsonObject.getString("url"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as the String overload, but the map's entries become the JSONObject's keys
     * directly, and the same getString calls read them.
     */
    public static void Judge(Context mContext, Map extraMap) {
        try {
            JSONObject jsonObject = new JSONObject(extraMap);
            String pushType = jsonObject.getString("pushType");
            Log.d("请求 ", "pushType " + pushType);
            if (pushType.equals("trans")) {
                /**
                 * 支付类推送
                 * */
                ToActivity(mContext, Bill_Bill_Record_Info_Activity.class, jsonObject.getString("billId"));

            } else if (pushType.equals("profit")) {
                /**
                 * 收益推送
                 */
                ToActivity(mContext, Income_Income_RedPacket_Activity.class, jsonObject.getString("billId"));

            } else if (pushType.equals("withdraw")) {
                /**
                 * 提现推送
                 */
                ToActivity(mContext, Purse_Record_Info_Activity.class, jsonObject.getString("billId"));

            } else if (pushType.equals("webview")) {
                /**
                 * 跳转到网页
                 * */
                Log.d("请求 ", "webview");
                ToWeb(mContext, jsonObject.getString("url"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may be a receiver or another
     * non-Activity context, and Android will not start an activity from such a context without it.
     * The target screen receives the id under the extra key "Id".
     */
    protected static void ToActivity(Context mContext, Class<?> mClass, String Id) {
        Intent intent = new Intent();
        intent.setClass(mContext, mClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Id", Id);
        mContext.startActivity(intent);
    }

    protected static void ToWeb(Context mContext, String url) {
        Log.d("请求 ", "跳转web");
        Intent intent_ImgUrls_Activity = new Intent();
        intent_ImgUrls_Activity.setClass(mContext, Index_Web_Activity.class);
        intent_ImgUrls_Activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The web screen gets its address under "href", not under "Id" as the detail screens do.
        intent_ImgUrls_Activity.putExtra("href", url);
        mContext.startActivity(intent_ImgUrls_Activity);
    }
}
