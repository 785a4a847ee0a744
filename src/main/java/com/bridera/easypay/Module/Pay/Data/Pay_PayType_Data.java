/*
 * Groups the payment options of one type. The constructor stores the shared order values
 * (totalFee, receiveBankId, settleType) and turns each object of the JSON array into a
 * Pay_PayType_List_Data that carries those same three values. The list is filled once, in the
 * constructor. getPay_payType_list_datas returns the field itself.
 */
package com.bridera.easypay.Module.Pay.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay_PayType_Data
{

    private String                             type;
    private String                             totalFee;
    private String                             receiveBankId;
    private String                             settleType;
    private JSONArray                          jsonArray;
    private ArrayList<Pay_PayType_List_Data>   pay_payType_list_datas = new ArrayList<>();

    public Pay_PayType_Data(String type, String totalFee, String receiveBankId, String settleType, JSONArray jsonArray)
    {
        this.type = type;
        this.totalFee = totalFee;
        this.receiveBankId = receiveBankId;
        this.settleType = settleType;
        this.jsonArray = jsonArray;
        SetData();
    }

    public String getType()
    {
        return type;
    }

    /**
     * One try wraps the whole loop, so if element 2 of five is not an object, elements 0 and 1
     * stay and the rest are dropped. An empty array gives an empty list. A null array throws
     * NullPointerException from length(), which this catch does not handle.
     */
    private void SetData()
    {
        try
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Pay_PayType_List_Data pay_payType_list_data = new Pay_PayType_List_Data(totalFee, receiveBankId, settleType, jsonObject);
                pay_payType_list_datas.add(pay_payType_list_data);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<Pay_PayType_List_Data> getPay_payType_list_datas()
    {
        return pay_payType_list_datas;
    }
}
