package com.bridera.easypay.Util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * 说明：网页标题是否可以显示在标题栏
 */
public class WebFilter_Util {

    /**
     * 空标题、about:blank 和网址（页面没有标题时 WebView 返回网址）都不显示
     */
    public static boolean HeaderShow(String title) {
        return !TextUtils.isEmpty(title) && !title.startsWith("about:") && !Patterns.WEB_URL.matcher(title).matches();
    }
}
