// Stand-in for the UnionPay SDK (com.unionpay), not served by any registry: only the members this app calls.
package com.unionpay;

import android.content.Context;

/**
 * No UnionPay plugin here: startPay starts nothing and answers -1 (plugin not installed), so the
 * callers' own "not installed" dialog tells that the payment did not happen.
 */
public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }

    // 不打开任何页面
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
