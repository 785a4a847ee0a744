/*
 * Opens payment links in a wallet app after checking that the app is installed. To_Ppay picks QQ
 * or Alipay by the link's prefix and checks for that app with isInstallByread. It then starts a
 * VIEW intent for the link and closes the calling activity; a missing app yields a toast instead.
 * isInstallByread_Dialog runs the same check but reports through a one-button dialog.
 */
package com.bridera.easypay.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.File;

public class Pay_Util {

    /**
     * 跳转支付宝或者qq钱包
     *
     * @param context {@link Context}
     * @param data    支付地址
     */
    public static final void To_Ppay(Context context, String data) {
        // The context must be an Activity because it is cast to call finish; any exception,
        // including a failed cast or no app handling the link, is swallowed by the empty catch.
        try {
            // Any link not starting with this qpay prefix is treated as an Alipay link.
            if (data.startsWith("https://qpay.qq.com")) {//是qq钱包
                if (isInstallByread(context, "com.tencent.mobileqq", "QQ")) {//包名：com.tencent.mobileqq  是否安装 QQ
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                    ((Activity) context).finish();
                }
            } else {
                if (isInstallByread(context, "com.eg.android.AlipayGphone", "支付宝")) {//是否安装 支付宝
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                    ((Activity) context).finish();
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean isInstallByread(Context context, String packageName, String msg) {
        // Installation is judged by whether the package's data directory exists under /data/data;
        // msg is used only in the toast text.
        if (new File("/data/data/" + packageName).exists())
            return true;

        Util_Toast.ToastShow_Error(context, "您手机还未安装" + msg + "，请您安装后重试");
        return false;
    }

    public static boolean isInstallByread_Dialog(Context context, String packageName, String msg) {
        if (new File("/data/data/" + packageName).exists() == true)
            return true;

        Normal_Dialog.showNormalDialog_OnlySure(context, "请先安装手机qq", "我知道了", false, new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return false;
    }
}
