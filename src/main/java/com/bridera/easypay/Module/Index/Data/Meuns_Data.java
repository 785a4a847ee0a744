/*
 * Holds one menu entry read from a JSON object: the constructor copies the name, url and imgUrl
 * strings out once, and the getters return those copies.
 */
package com.bridera.easypay.Module.Index.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面的菜单，来自 /user/info 的 data.menus[]
 */
public class Meuns_Data {

    private JSONObject jsonObject;

    private String name;// 菜单名
    private String url;// 跳转地址
    private String imgUrl;// 图标

    public Meuns_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try, so a missing key leaves only that field null while the
     * other fields are still filled.
     */
    private void SetData() {
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
