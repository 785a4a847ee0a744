/*
 * Parses one task entry of a repayment plan from a JSON object into eleven string fields,
 * including the order number, fees, rates, product details, status and confirm time. The
 * constructor calls InitData once, so the getters return values fixed at construction. Every
 * field, including isRepay and status, is read with getString, and each key sits in its own try
 * block, so one missing key leaves only that field null.
 */
package com.bridera.easypay.Module.RePay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_Plan_Info_Task_List_Data {
    /**
     * Retained after parsing; nothing here reads it after InitData.
     */
    private JSONObject jsonObject;
    private String product , orderNo ,charge, totalFee , createTime ,isRepay , levelsRate, productName , levelsCharge , status, confirmTime;

    /**
     * This is the element type of the list held by Repay_Plan_Info_Task_Data. A null argument
     * throws an uncaught NullPointerException at the first read.
     */
    public Repay_Plan_Info_Task_List_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData(){
        try {
            // Read first; if it is absent, confirmTime stays null while the remaining keys still
            // load.
            confirmTime = jsonObject.getString("confirmTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            product = jsonObject.getString("product");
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
            // Stored as a string, unlike Repay_History_Info_Data, which reads the same key as an
            // int, so a getIsRepay result must be compared as text here.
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
            productName = jsonObject.getString("productName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            levelsCharge = jsonObject.getString("levelsCharge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getProduct() {
        return product;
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

    public String getProductName() {
        return productName;
    }

    public String getLevelsCharge() {
        return levelsCharge;
    }

    public String getStatus() {
        return status;
    }

    public String getConfirmTime() {
        return confirmTime;
    }
}
