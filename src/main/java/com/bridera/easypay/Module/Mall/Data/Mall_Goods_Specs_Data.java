/*
 * Wraps one goods spec JSON object and copies its id, name, two prices, sales count and stock into
 * fields once, in the constructor; the getters only return those copies.
 */
package com.bridera.easypay.Module.Mall.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品规格，来自 /goods/detail 的 data.specs[]
 */
public class Mall_Goods_Specs_Data {

    /**
     * Kept only so SetData can read it; SetData is private and called only from the constructor,
     * so the fields are never re-read from it.
     */
    private JSONObject jsonObject;

    private String id;// 规格ID
    private String name;// 规格名
    private String sellingPrice;// 销售价格
    private String original_price;// 原价
    /**
     * Both stay 0 when the key is missing or not a number, because the failed read leaves the
     * initializer's value.
     */
    private int saleNum = 0;// 销量
    private int stock = 0;// 库存

    public Mall_Goods_Specs_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key has its own try, so a missing or mistyped key leaves only that field unset (null
     * for text, 0 for counts) and the rest still fill. getString returns the text form of a
     * numeric value, so prices stay strings either way.
     */
    private void SetData() {
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            sellingPrice = jsonObject.getString("sellingPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            original_price = jsonObject.getString("original_price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            saleNum = jsonObject.getInt("saleNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            stock = jsonObject.getInt("stock");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public int getStock() {
        return stock;
    }
}
