/*
 * Holds one VIP record parsed from a JSON object. The constructor reads the id, creation time,
 * name and image URL, and the getters return them for the VIP adapter.
 */
package com.bridera.easypay.Module.Index_Income.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Income_Vip_Record_Data {

    private JSONObject jsonObject;

    private String id;
    private String createTime;
    private String name;
    private String imgUrl;


    /**
     * The object is kept and parsed straight away, so getters never see an unparsed record.
     */
    public Income_Vip_Record_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    /**
     * Separate try blocks make each key optional: a missing "imgUrl" leaves imgUrl null, and the
     * adapter then clears the avatar. getString coerces numbers to text, e.g. id 7 becomes "7".
     */
    private void InitData() {
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            createTime = jsonObject.getString("createTime");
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

    public String getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
