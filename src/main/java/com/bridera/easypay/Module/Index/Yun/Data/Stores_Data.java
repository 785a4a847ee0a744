/*
 * Holds one nearby store read from JSON. The constructor copies six string fields out once: the
 * id, the name, the image and the three detail values. Stores_Adapter shows all of these except
 * the id, and Stores_More_Adapter shows only the image and the name.
 */
package com.bridera.easypay.Module.Index.Yun.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家，来自 /index/near 的 data[]
 */
public class Stores_Data {

    private JSONObject jsonObject;

    /**
     * The id is read along with the other fields but no adapter shown here displays it.
     */
    private String userId;// 商家ID
    private String name;// 商家名
    private String imgUrl;// 图片
    private String type;// 分类
    private String manAverage;// 人均
    private String distance;// 距离

    public Stores_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key has its own try, so a missing key leaves only that field null. Numeric values such
     * as the average or the distance are kept as text, not as numbers.
     */
    private void SetData() {
        try {
            userId = jsonObject.getString("userId");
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
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            manAverage = jsonObject.getString("manAverage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            distance = jsonObject.getString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getType() {
        return type;
    }

    public String getManAverage() {
        return manAverage;
    }

    public String getDistance() {
        return distance;
    }
}
