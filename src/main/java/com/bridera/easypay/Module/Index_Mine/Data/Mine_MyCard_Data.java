/*
 * Copies six string fields of a card record out of a JSON object at construction, and the getters
 * return them unchanged. Each key is read in its own try block. A missing key therefore leaves
 * only that field null and prints a stack trace, while the other keys are still read.
 */
package com.bridera.easypay.Module.Index_Mine.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_MyCard_Data {
    /**
     * Kept after parsing, but no getter reads it; the values come from the copied fields.
     */
    private JSONObject jsonObject;
    public Mine_MyCard_Data(JSONObject jsonObject){
        this.jsonObject = jsonObject;
        SetData();
    }
    /**
     * Declared after the constructor, yet every field is null before SetData assigns it, so the
     * order of declaration has no effect.
     */
    private String id,bankname,type,cardNo,cvn2,expdate;
    private void SetData(){
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bankname = jsonObject.getString("bankname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The adapter takes the last four characters of this value, so a missing key leaves a
            // null that the adapter cannot mask.
            cardNo = jsonObject.getString("cardNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cvn2 = jsonObject.getString("cvn2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            expdate = jsonObject.getString("expdate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getType() {
        return type;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCvn2() {
        return cvn2;
    }

    public String getExpdate() {
        return expdate;
    }
}
