/*
 * Gets a single AMap location fix per call. Each call builds its own client and requests one fix.
 * In the first callback it stops and destroys that client, then reports success or failure to the
 * caller's interface.
 */
package com.bridera.easypay.Util.GaodeMap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bridera.easypay.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;

/**
 * 说明：高德定位，每次调用只定位一次
 */
public class GaodeMapUtil {

    /**
     * 定位一次，带地址信息（调用处要读国家）
     */
    public static void Get_Point(Context context, GaodeMap_Get_Point_Interface get_point_interface) {
        // Same as the three-argument form with address lookup turned on.
        Get_Point(context, true, get_point_interface);
    }

    /**
     * 定位一次
     *
     * @param NeedAddress 是否返回地址信息（逆地理编码，getCountry 等）。调用处都传 true
     */
    public static void Get_Point(Context context, boolean NeedAddress, final GaodeMap_Get_Point_Interface get_point_interface) {
        final AMapLocationClient locationClient;
        try {
            // The privacy calls must come before the client is made, or its constructor throws.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            // Built on the application context, so the client does not hold the calling screen
            // while it waits for a fix.
            locationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // Failure is reported synchronously here, before any location is requested.
            get_point_interface.onFailure();
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(NeedAddress);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Stopped and destroyed before the result is passed on, so the client is released
                // even if the caller's handler throws.
                locationClient.stopLocation();
                locationClient.onDestroy();
                // An error code of 0 means a fix; a null location or any other code goes to
                // onFailure.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    get_point_interface.onResponse(aMapLocation);
                } else {
                    get_point_interface.onFailure();
                }
            }
        });
        locationClient.startLocation();
    }
}
