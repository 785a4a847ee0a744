/*
 * Holds one membership level. Current price, type and the two payment values come from the
 * constructor arguments, while price, name, id, text, needUp and imgUrl are copied from the
 * level's JSON object by SetData during construction. UpdateRate_Vip_Adapter reads these strings
 * and parses price and current_price as numbers.
 */
package com.bridera.easypay.Module.UpdateRate.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRate_Vip_Data {

    private String current_price;
    private String type;
    private String wxpay;
    private String alipay;

    private String id;
    private String name;
    private String price;
    private String needUp;
    private String text;
    private String imgUrl;

    private JSONObject jsonObject;

    public String getCurrent_price() {
        return current_price;
    }
    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getWxpay() {
        return wxpay;
    }

    public String getAlipay() {
        return alipay;
    }

    public UpdateRate_Vip_Data(String current_price, String type, String wxpay, String alipay, JSONObject jsonObject) {

        // The JSON object has to be stored before SetData runs, since SetData reads only this
        // field.
        this.jsonObject = jsonObject;

        this.wxpay = wxpay;
        this.alipay = alipay;
        this.type = type;
        this.current_price = current_price;

        SetData();
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getNeedUp() {
        return needUp;
    }

    /**
     * getString throws JSONException for an absent key, so each field is read separately and a
     * missing key leaves just that field null. The adapter skips image loading when imgUrl is
     * null, and it calls equals on price and needUp, so those two keys are expected to be present.
     */
    private void SetData() {

        try {
            price = jsonObject.getString("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            text = jsonObject.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            needUp = jsonObject.getString("needUp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
