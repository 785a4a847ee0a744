/*
 * Reads an id, description, repayNum and payNum from one JSON object into string fields at
 * construction. Each key is read in its own try block, so a missing key leaves only that field
 * null.
 */
package com.bridera.easypay.Module.RePay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_RepayModel_Data {
    private JSONObject jsonObject;
    private String id, description , repayNum , payNum;

    /**
     * Parsing happens here, once. A null argument throws an uncaught NullPointerException, and the
     * stored object is not read again afterwards.
     */
    public Repay_RepayModel_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData(){
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            repayNum = jsonObject.getString("repayNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            payNum = jsonObject.getString("payNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getRepayNum() {
        return repayNum;
    }

    public String getPayNum() {
        return payNum;
    }
}
