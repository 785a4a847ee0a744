// Stand-in for Aliyun push (com.alibaba.sdk.android.push), not served by any registry: only the members this app calls.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * No push server here: register, bind and unbind succeed locally. The device id is a random UUID
 * made once per install and kept in SharedPreferences.
 */
public class PushServiceFactory {
    private static LocalPushService service;

    public static void init(Context context) {
        if (service == null) {
            service = new LocalPushService(context.getApplicationContext());
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    private static class LocalPushService implements CloudPushService {
        private Context context;
        private String soundPath;

        LocalPushService(Context context) {
            this.context = context;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            callback.onSuccess(getDeviceId());
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            callback.onSuccess("");
        }

        @Override
        public String getDeviceId() {
            SharedPreferences sp = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
            String id = sp.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("deviceId", id).apply();
            }
            return id;
        }

        @Override
        public void setNotificationSoundFilePath(String path) {
            soundPath = path;
        }
    }
}
