/*
 * Holds one row of the settlement-time list. The constructor keeps the given JSON object and at
 * once copies its settleType, text1 and text2 strings into fields that the getters return.
 * Pay_Choose_Time_Dialog builds one of these for each list element.
 */
package com.bridera.easypay.Module.Pay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_ChooseTime_Data
{

    private JSONObject jsonObject;
    private String     text1;
    private String     text2;
    private String     settleType;

    public Pay_ChooseTime_Data(JSONObject jsonObject)
    {
        this.jsonObject = jsonObject;
        InitData();
    }

    /**
     * Each key is read in its own try, so a missing key leaves only that field null and logs a
     * stack trace, and the other keys are still read.
     */
    private void InitData()
    {
        try
        {
            settleType = jsonObject.getString("settleType");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            text1 = jsonObject.getString("text1");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            text2 = jsonObject.getString("text2");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getSettleType()
    {
        return settleType;
    }

    public String getText1()
    {
        return text1;
    }

    public String getText2()
    {
        return text2;
    }
}
