/*
 * Callback for a location request: onResponse receives the AMapLocation, and onFailure reports
 * failure with no details.
 */
package com.bridera.easypay.Util.GaodeMap.InterFace;

import com.amap.api.location.AMapLocation;

/**
 * 说明：高德地图获取点回调
 */
public interface GaodeMap_Get_Point_Interface {
    void onResponse(AMapLocation amapLocation);
    void onFailure();
}
