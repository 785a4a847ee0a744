package com.bridera.easypay.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

/**
 * 说明：版本信息
 */
public class VersionUtil {

    /**
     * 版本名称
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * WebView 的 UserAgent：系统默认 UA 加上 应用包名/版本名
     */
    public static String GetSyetemInfo(Context context) {
        String versionName = "";
        try {
            versionName = getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return WebSettings.getDefaultUserAgent(context) + " " + context.getPackageName() + "/" + versionName;
    }
}
