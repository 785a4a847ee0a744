/*
 * Describes one selectable payment option. The constructor takes three values from its parent
 * group and one JSON object, then reads thirteen string keys from that object into fields exposed
 * by getters. Pay_PayType_Data creates one per array element and passes the same totalFee,
 * receiveBankId and settleType to each, so all options of a group share them. Every value stays a
 * String, including min, max, enable and startTime; nothing is parsed or range-checked here.
 */
package com.bridera.easypay.Module.Pay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_PayType_List_Data
{
    /**
     * Kept after construction but read only by SetData; no getter exposes it.
     */
    private JSONObject jsonObject;

    private String     title;
    private String     text3;
    private String     text4;
    private String     id;
    private String     controller;
    private String     payType;
    private String     min;
    private String     feilvType;
    private String     max;
    private String     enable;
    private String     text1;
    private String     text2;
    private String     startTime;
    /**
     * These three are not read from the JSON object; they come straight from the constructor
     * arguments and are the same for every option built by one Pay_PayType_Data.
     */
    private String     receiveBankId;
    private String     totalFee;
    private String     settleType;


    public String getTotalFee()
    {
        return totalFee;
    }

    public String getReceiveBankId()
    {
        return receiveBankId;
    }

    public String getSettleType()
    {
        return settleType;
    }

    /**
     * The four assignments must come before SetData, which reads jsonObject. SetData fills only
     * the JSON-backed fields, so it never overwrites the three values passed in.
     */
    public Pay_PayType_List_Data(String totalFee, String receiveBankId, String settleType, JSONObject jsonObject)
    {
        this.totalFee = totalFee;
        this.settleType = settleType;
        this.receiveBankId = receiveBankId;
        this.jsonObject = jsonObject;
        SetData();
    }

    public String getText3()
    {
        return text3;
    }

    public String getTitle()
    {
        return title;
    }

    public String getText4()
    {
        return text4;
    }

    /**
     * Each key is read in its own try, so a missing key leaves only that field null and logs a
     * stack trace. On Android, org.json's getString also returns numbers and booleans as their
     * text, so a numeric min of 100 comes back as "100".
     */
    private void SetData()
    {
        try
        {
            title = jsonObject.getString("title");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            text3 = jsonObject.getString("text3");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            text4 = jsonObject.getString("text4");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            id = jsonObject.getString("id");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            controller = jsonObject.getString("controller");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            payType = jsonObject.getString("payType");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            min = jsonObject.getString("min");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            feilvType = jsonObject.getString("feilvType");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            max = jsonObject.getString("max");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            enable = jsonObject.getString("enable");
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
        try
        {
            startTime = jsonObject.getString("startTime");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getId()
    {
        return id;
    }

    public String getController()
    {
        return controller;
    }

    public String getPayType()
    {
        return payType;
    }

    public String getMin()
    {
        return min;
    }

    public String getFeilvType()
    {
        return feilvType;
    }

    public String getMax()
    {
        return max;
    }

    public String getEnable()
    {
        return enable;
    }

    public String getText1()
    {
        return text1;
    }

    public String getText2()
    {
        return text2;
    }

    public String getStartTime()
    {
        return startTime;
    }
}
