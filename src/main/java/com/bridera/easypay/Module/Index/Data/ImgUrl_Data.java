/*
 * Holds one banner entry built from a JSON object. The constructor stores the object, and SetData
 * copies its imgUrl and href strings into fields that the getters return unchanged. A missing key
 * leaves that field null and only prints the stack trace.
 */
package com.bridera.easypay.Module.Index.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgUrl_Data {
    // ------------------变量------------------
    private JSONObject jsonObject;// json对象
    // ------------------参数------------------
    private String imgUrl;// 广告图片Url
    private String href;// 跳转地址

    // 设置实体方法
    private void SetData() {
        try {
            // 广告图片Url
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is a separate try, so a missing imgUrl does not stop href from being read.
        try {
            // 跳转地址
            href = jsonObject.getString("href");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param jsonObject json对象
     */
    public ImgUrl_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        // 设置实体
        SetData();
    }

    // 跳转地址
    public String getHref() {
        return href;
    }

    // 广告图片Url
    public String getImgUrl() {
        return imgUrl;
    }
}
