/*
 * Holds one payment bill read from JSON. The constructor copies the order number, status,
 * description, creation time and amount into strings once, and the getters return them.
 */
package com.bridera.easypay.Module.Index_Bill.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款账单，来自 /rateorder/order/list 的 data[]
 */
public class Bill_Bill_Record_Data {

    private JSONObject jsonObject;

    private String orderNo;// 订单号
    /**
     * The status is kept as display text, not as a numeric code.
     */
    private String status;// 状态文字：未付款、未入账、已入账
    private String description;// 说明
    private String createTime;// 创建时间
    /**
     * The amount is kept as the text the server sent, so any formatting or arithmetic is left to
     * the caller.
     */
    private String totalFee;// 金额

    public Bill_Bill_Record_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try, so one missing key leaves only that field null.
     */
    private void SetData() {
        try {
            orderNo = jsonObject.getString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            totalFee = jsonObject.getString("totalFee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTotalFee() {
        return totalFee;
    }
}
