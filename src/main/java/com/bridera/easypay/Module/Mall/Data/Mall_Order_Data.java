/*
 * Holds one mall order, reading fourteen fields from a JSON object in its constructor so the order
 * adapter can bind them without touching JSON. Every field but status is kept as a string,
 * including money, quantity and times, so no arithmetic or parsing happens here; status is an int
 * code. Each key is read independently, so a partial object still yields an order, with missing
 * fields left null, or 0 for status.
 */
package com.bridera.easypay.Module.Mall.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城订单Data
 */
public class Mall_Order_Data {

    /**
     * This object is read only by InitData; the getters all return the parsed fields.
     */
    private JSONObject jsonObject;

    private String orderNo;                 // 订单编号
    private String totalFee;                // 总金额
    private String sellingPrice;            // 订单单价
    private String originalPrice;           // 原价
    private String num;                     // 订单数
    private String freight;                 // 运费
    private String goodsName;               // 商品名称
    private String specName;                // 商品规格名称
    private String description;             // 订单描述
    /**
     * A missing or non-numeric status keeps the default 0, which the adapter labels 未支付.
     */
    private int status = 0;                 // 订单状态（0.未支付，1.已支付，2.已发货，3.已收货，4.已退款）
    private String payTime;                 // 支付时间
    private String sendTime;                // 发货时间
    private String receiveTime;             // 收货时间
    private String imgUrl;                  // 图片地址

    public Mall_Order_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }
    
    private void InitData(){

        // Each read sits in its own try, and errors are printed, not rethrown, so an absent key
        // leaves only that field null and does not stop construction.
        try {
            orderNo = jsonObject.getString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            totalFee = jsonObject.getString("totalFee");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            sellingPrice = jsonObject.getString("sellingPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            originalPrice = jsonObject.getString("originalPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // getString turns a JSON number into text, so num 3 arrives as "3" and the adapter
            // shows x3.
            num = jsonObject.getString("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            freight = jsonObject.getString("freight");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            goodsName = jsonObject.getString("goodsName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            specName = jsonObject.getString("specName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The three time fields are copied as received with no date parsing, so their format is
        // whatever the JSON holds.
        try {
            payTime = jsonObject.getString("payTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            sendTime = jsonObject.getString("sendTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            receiveTime = jsonObject.getString("receiveTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // When imgUrl stays null, the adapter skips setting the picture for this order.
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getNum() {
        return num;
    }

    public String getFreight() {
        return freight;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpecName() {
        return specName;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
