/*
 * Main-thread Handler that turns ORIENTATION messages, whose arg1 is a device angle in degrees,
 * into a requested screen orientation on the given activity.
 */
package com.bridera.easypay.Util.Gravity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 说明：重力感应，按手机角度旋转屏幕（全屏视频用）
 */
public class ChangeOrientationHandler extends Handler {

    public static final int ORIENTATION = 888;//消息：arg1 为角度，-1 为手机平放
    private Activity activity;

    public ChangeOrientationHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ORIENTATION) {
            int orientation = msg.arg1;
            // Four 90-degree bands; e.g. 270 requests LANDSCAPE and 90 requests REVERSE_LANDSCAPE.
            // The bounds are strict, so 0, 45, 135, 225, 315 and -1 match no band and leave the
            // orientation as it was.
            if (orientation > 45 && orientation < 135) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (orientation > 135 && orientation < 225) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (orientation > 225 && orientation < 315) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
