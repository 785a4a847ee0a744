/*
 * Reads a condition entry's type and content strings from a JSON object once, at construction, for
 * the conditions adapter to display.
 */
package com.bridera.easypay.Module.Mall.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品条件Data
 */
public class Mall_Goods_Conditions_Data {

    private JSONObject jsonObject;
    
    private String type;
    private String content;

    public Mall_Goods_Conditions_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }
    
    private void InitData(){

        // Each field is read in its own try, so a missing type still lets content load. A missing
        // key leaves that field null and only prints the stack trace.
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            content = jsonObject.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
    
}
