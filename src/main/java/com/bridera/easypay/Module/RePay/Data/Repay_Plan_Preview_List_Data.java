/*
 * Parses one repayment-plan preview entry from a JSON object into nine string fields, the same way
 * as the task entry but without product and confirmTime. InitData runs once from the constructor
 * and reads each key with getString inside its own try block, so one missing key leaves only that
 * field null and the others still load.
 */
package com.bridera.easypay.Module.RePay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_Plan_Preview_List_Data {

    private JSONObject jsonObject;
    private String orderNo , levelsCharge , charge , totalFee , createTime ,isRepay , levelsRate, productName , status;

    /**
     * This is the element type of the list in Repay_Plan_Preview_Data. A null argument throws
     * NullPointerException at the first read, because only JSONException is caught.
     */
    public Repay_Plan_Preview_List_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData(){
        try {
            // If productName is missing, the stack trace is printed and the field stays null, so
            // getProductName returns null.
            productName = jsonObject.getString("productName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            orderNo = jsonObject.getString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            charge = jsonObject.getString("charge");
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
            isRepay = jsonObject.getString("isRepay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            levelsRate = jsonObject.getString("levelsRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            levelsCharge = jsonObject.getString("levelsCharge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Status and isRepay are both read as strings, so getStatus and getIsRepay return
            // text.
            status = jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCharge() {
        return charge;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRepay() {
        return isRepay;
    }

    public String getLevelsRate() {
        return levelsRate;
    }

    public String getLevelsCharge() {
        return levelsCharge;
    }

    public String getProductName() {
        return productName;
    }

    public String getStatus() {
        return status;
    }
}
