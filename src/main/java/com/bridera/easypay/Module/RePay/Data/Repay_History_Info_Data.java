/*
 * Copies one JSON object into six fields (order number, status, total fee, create time, repay flag
 * and charge) once, inside the constructor, so the getters return fixed values. Each key is read
 * in its own try block, so one bad key leaves only its own field at its default.
 */
package com.bridera.easypay.Module.RePay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_History_Info_Data {
    private JSONObject jsonObject;
    private String orderNo, totalFee, charge , createTime;
    /**
     * Both are read with getInt; on a missing or non-integer key they stay 0 rather than
     * signalling failure.
     */
    private int status ,isRepay;

    public Repay_History_Info_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData(){
        try {
            // A failure here prints a stack trace and leaves orderNo null.
            orderNo = jsonObject.getString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            totalFee = jsonObject.getString("totalFee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            isRepay = jsonObject.getInt("isRepay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            charge = jsonObject.getString("charge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getCharge() {
        return charge;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRepay() {
        return isRepay;
    }
}
