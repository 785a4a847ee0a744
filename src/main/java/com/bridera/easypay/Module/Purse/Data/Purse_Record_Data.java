/*
 * Holds one purse record built from a JSON object. The constructor reads five string fields at
 * once, and the getters return them unchanged.
 */
package com.bridera.easypay.Module.Purse.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Purse_Record_Data {
    private String id;
    private String fee;
    private String createTime;
    private String description;
    private String status;
    /**
     * The source object is kept, but only SetData reads it.
     */
    private JSONObject jsonObject;

    public Purse_Record_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try block, so a missing key leaves only that field null and the
     * remaining fields are still read. For example, an object without "status" still yields id,
     * fee, createTime and description.
     */
    private void SetData() {
        try {
            this.id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.fee = jsonObject.getString("fee");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.status = jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getFee() {
        return fee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
