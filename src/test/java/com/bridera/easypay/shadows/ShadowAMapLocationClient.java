/*
 * Replaces AMap's location client under Robolectric with one that contacts no server. The
 * constructor, privacy calls, options, stop and destroy do nothing, setLocationListener keeps the
 * listener, and startLocation hands that listener one successful gps fix. Tests may set the static
 * latitude and longitude before startLocation to move the fix.
 */
package com.bridera.easypay.shadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side stand-in for the location device: AMap's client needs its own servers, which a test can't reach.
 * startLocation answers once, on the main looper, with the fix below (a point in Fuzhou, China).
 */
@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {
    /**
     * Read each time startLocation runs, not when the client is built.
     */
    public static double latitude = 26.0745;
    public static double longitude = 119.2965;
    private AMapLocationListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected static void updatePrivacyShow(Context context, boolean show, boolean contains) {
    }

    @Implementation
    protected static void updatePrivacyAgree(Context context, boolean agree) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        final AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setCountry("中国");
        // Error code 0 marks the fix as a success for listeners that check it.
        fix.setErrorCode(0);
        // Posted rather than called directly, so the listener runs on the main thread only when
        // the test idles the main looper, after startLocation has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(fix);
            }
        });
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}
