/*
 * Holds one product from the goods list, copying its fields out of a JSON object once in the
 * constructor; the goods adapter reads them through the getters. Prices stay as strings exactly as
 * sent, while sales and stock are parsed to ints for the sold-out comparison.
 */
package com.bridera.easypay.Module.Mall.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表Data
 */
public class Mall_Goods_Data {

    private JSONObject jsonObject;

    private String id;                      //  商品ID
    private String name;                    //  商品名
    private String imgUrl;                  //  图片地址
    private String sellingPrice;            //  销售价格
    private String original_price;          //  原价
    /**
     * These counts stay 0 when their keys are absent, which the adapter's saleNum >= stock test
     * treats as sold out.
     */
    private int saleNum = 0;                //  销量
    private int stock = 0;                  //  库存

    public Mall_Goods_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }
    
    private void InitData(){

        // Each key is read in its own try, so one missing or mistyped key leaves only that field
        // at its default, null for strings, and the rest still load.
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
            imgUrl = jsonObject.getString("imgUrl");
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
            // Android's getInt also accepts numeric strings, so "12" gives 12. A value like "abc"
            // throws and keeps 0.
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

    public String getImgUrl() {
        return imgUrl;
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
