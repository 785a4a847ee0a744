// Stand-in for Aliyun push (com.alibaba.sdk.android.push), not served by any registry: only the members this app calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    String getDeviceId();

    void setNotificationSoundFilePath(String path);
}
