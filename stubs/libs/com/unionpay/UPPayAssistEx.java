// Stand-in for the UnionPay SDK (com.unionpay), not served by any registry: only the members this app calls.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * No UnionPay payment here: startPay answers 0 (plugin present) and then, as the plugin's page would on
 * its return, hands the calling activity's onActivityResult the extra pay_result "fail": nothing was paid.
 */
public class UPPayAssistEx {

    public static int startPay(final Context context, String spId, String sysProvider, String orderInfo, String mode) {
        final Intent data = new Intent().putExtra("pay_result", "fail");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(context, 10, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    // 不打开任何页面
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
