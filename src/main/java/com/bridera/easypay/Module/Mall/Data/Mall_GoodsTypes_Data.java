/*
 * Holds one product category read from JSON. The constructor copies the id, name and imgUrl into
 * strings once, and the getters return them.
 */
package com.bridera.easypay.Module.Mall.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类，来自 /goods/type/list 的 data[]
 */
public class Mall_GoodsTypes_Data {

    private JSONObject jsonObject;

    private String id;// 分类ID
    private String name;// 分类名
    private String imgUrl;// 分类图片

    public Mall_GoodsTypes_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try, so one missing key leaves only that field null; the id is
     * kept as text even when the server sends it as a number.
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
            imgUrl = jsonObject.getString("imgUrl");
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
}
