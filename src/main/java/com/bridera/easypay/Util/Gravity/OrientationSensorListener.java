/*
 * Converts each accelerometer reading into an angle from 0 to 359, or -1 when the device lies
 * flat, and sends it to the handler as an ORIENTATION message.
 */
package com.bridera.easypay.Util.Gravity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 说明：加速度传感器监听，算出手机的旋转角度发给 Handler
 */
public class OrientationSensorListener implements SensorEventListener {

    private Handler rotateHandler;

    public OrientationSensorListener(Handler handler) {
        rotateHandler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float X = -event.values[0];
        float Y = -event.values[1];
        float Z = -event.values[2];
        int orientation = -1;
        // Only when the phone is held up enough is the angle meaningful; lying flat gives -1.
        if ((X * X + Y * Y) * 4 >= Z * Z) {
            // For example, a negated X of -9.8 and Y of 0 give atan2(0, -9.8) = 180 degrees, so 90
            // - 180 = -90, which the loop below wraps to 270.
            orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-Y, X)));
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        rotateHandler.obtainMessage(ChangeOrientationHandler.ORIENTATION, orientation, 0).sendToTarget();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
