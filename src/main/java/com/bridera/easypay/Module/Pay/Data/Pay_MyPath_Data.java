/*
 * Wraps one banner entry JSON object and copies its title, description, image URL and link into
 * fields in the constructor; the getters return those copies.
 */
package com.bridera.easypay.Module.Pay.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页活动，来自 /banner 里 type 为 2 的 data[]
 */
public class Pay_MyPath_Data {

    private JSONObject jsonObject;

    private String title;// 标题
    private String description;// 说明
    private String imgUrl;// 图片
    private String href;// 跳转地址

    public Pay_MyPath_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try, so a missing key leaves just that field null and the others
     * still fill; callers must allow for null from any getter.
     */
    private void SetData() {
        try {
            title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            href = jsonObject.getString("href");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHref() {
        return href;
    }
}
