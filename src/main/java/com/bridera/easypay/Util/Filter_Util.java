package com.bridera.easypay.Util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Index_Activity;

import java.net.MalformedURLException;
import java.net.URL;

public class Filter_Util {

    /**
     * 拦截地址
     *
     * @param url
     */
    public static void Filter(Context context, String url) {
        // A malformed url leaves parsedUrl null, so both path checks fail and the raw string opens
        // as a web page.
        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
            Log.d("链接地址拦截", parsedUrl.getPath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Both prefixes end in a slash, so a path of exactly /rateorder/order/list falls through
        // to the web page.
        if (parsedUrl != null && parsedUrl.getPath().startsWith("/rateorder/order/list/")) {
            ToActivity(context, Bill_Index_Activity.class);//账单记录

        } else if (parsedUrl != null && parsedUrl.getPath().startsWith("/user/share/")){
            Valid_Util.ToIncome_Share(context);//分享收益
        }else {
            ToWeb(context, url);// 跳转网页
        }
    }

    /**
     * Starts the given activity class with a bare intent carrying no extras.
     */
    private static void ToActivity(Context context, Class<?> mClass) {
        Intent intent = new Intent();
        intent.setClass(context, mClass);
        context.startActivity(intent);
    }

    /**
     * Passes the url string as given, not the parsed URL, under the "href" bundle key.
     */
    private static void ToWeb(Context context, String url) {

        Intent intent_ImgUrls_Activity = new Intent();
        intent_ImgUrls_Activity.setClass(context, Index_Web_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("href", url);// 跳转链接地址
        intent_ImgUrls_Activity.putExtras(bundle);
        context.startActivity(intent_ImgUrls_Activity);
    }

}
