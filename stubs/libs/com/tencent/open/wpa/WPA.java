// Stand-in for the QQ open SDK (com.tencent.connect, com.tencent.open), not served by any registry: only the members this app calls.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.connect.auth.QQToken;

/**
 * No QQ here: opening a chat shows that it is not available and returns an error code.
 */
public class WPA {

    public WPA(Context context, QQToken token) {
    }

    public int startWPAConversation(Activity activity, String uin, String sigt) {
        Toast.makeText(activity, "此处没有QQ，无法打开聊天", Toast.LENGTH_SHORT).show();
        return -1;
    }
}
