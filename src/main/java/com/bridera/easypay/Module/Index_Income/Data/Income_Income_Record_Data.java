/*
 * Holds one income record parsed from a JSON object. The constructor reads the id, creation time,
 * fee and description, and the getters return them for the record adapter.
 */
package com.bridera.easypay.Module.Index_Income.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Income_Income_Record_Data {

    private JSONObject jsonObject;
    private String id;
    private String createTime;
    private String fee;
    private String description;

    /**
     * Keeps a reference to the given JSON object and parses it at once, so every getter is ready
     * after construction.
     */
    public Income_Income_Record_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try block, so a missing key leaves only that field null while
     * the rest still load. Android's getString coerces non-string values, e.g. fee 12.5 becomes
     * "12.5".
     */
    private void SetData(){
        try {
            id=jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            createTime=jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fee=jsonObject.getString("fee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description=jsonObject.getString("description");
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

    public String getFee() {
        return fee;
    }

    public String getDescription() {
        return description;
    }
}
