// Stand-in for the QQ open SDK (com.tencent.connect, com.tencent.open), not served by any registry: only the members this app calls.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }
}
