/*
 * Copies six string fields of a service-contact record out of a JSON object at construction, and
 * the getters return them unchanged. Each key is read in its own try block, so a missing key
 * leaves only that field null and prints a stack trace. The remaining keys are still read.
 */
package com.bridera.easypay.Module.Index_Mine.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Service_Data {
    private String no,name,imgUrl,online,startTime,endTime;
    private JSONObject jsonObject;
    public Mine_Service_Data(JSONObject jsonObject){
        this.jsonObject = jsonObject;
        SetData();
    }

    public String getImgUrl() {
        return imgUrl;
    }



    /**
     * Reads the keys in a fixed order, and a failure on one key does not stop the later reads.
     */
    private void SetData(){

        try {
            no = jsonObject.getString("no");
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
            // Kept as a raw string; the adapter treats only "1" as online.
            online = jsonObject.getString("online");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Start and end times are stored as given and never parsed, so their format is
            // whatever the JSON supplies.
            startTime = jsonObject.getString("startTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            endTime = jsonObject.getString("endTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
