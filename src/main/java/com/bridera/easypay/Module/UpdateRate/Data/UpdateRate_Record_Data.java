/*
 * Wraps one record JSON object, copying its orderNo, fee, createTime and description strings into
 * fields once, during construction; type is kept as passed in.
 */
package com.bridera.easypay.Module.UpdateRate.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRate_Record_Data {

    private String type;
    /**
     * Stored only so InitData can read it right after construction.
     */
    private JSONObject jsonObject;

    private String orderNo; //订单号
    private String fee;
    private String createTime;
    private String description;

    public String getType() {
        return type;
    }

    public UpdateRate_Record_Data(String type, JSONObject jsonObject) {

        this.type = type;
        this.jsonObject = jsonObject;

        InitData();
    }

    /**
     * Each key is read in its own try block, so a missing key leaves only that field null and the
     * remaining keys still load; the error is just printed.
     */
    private void InitData() {
        try {
            orderNo = jsonObject.getString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            fee = jsonObject.getString("fee");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getFee() {
        return fee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }
}
