/*
 * Holds one recommended item read from JSON: the constructor copies name, imgUrl and price into
 * strings once, and the getters return them.
 */
package com.bridera.easypay.Module.Index.Yun.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家推荐，来自 /shop/detail 的 data.recommend[]
 */
public class Recommend_Data {

    private JSONObject jsonObject;

    private String name;// 名称
    private String imgUrl;// 图片
    private String price;// 价格

    public Recommend_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try, so one missing key leaves only that field null; the price
     * is kept as text, not as a number.
     */
    private void SetData() {
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            price = jsonObject.getString("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }
}
