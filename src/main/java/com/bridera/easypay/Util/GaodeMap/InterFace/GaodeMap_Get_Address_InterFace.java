/*
 * Callback for an address lookup: onResponse receives the address text, and onFailure reports no
 * result.
 */
package com.bridera.easypay.Util.GaodeMap.InterFace;

/**
 * 说明：高德地图获取地址回调
 */
public interface GaodeMap_Get_Address_InterFace {
    void onResponse(String address);
    void onFailure();
}
