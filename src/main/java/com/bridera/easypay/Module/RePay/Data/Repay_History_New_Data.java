/*
 * Builds a repayment-history entry from one JSON object, parsing twelve keys into string fields
 * and two fee amounts into Double fields. Unlike Repay_History_Data, status is a string here and
 * totalFee is numeric. The constructor runs InitData once, and every key is read in its own try
 * block, so a bad key affects only its own field.
 */
package com.bridera.easypay.Module.RePay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_History_New_Data {
    /**
     * Kept after construction; no shown method reads it again.
     */
    private JSONObject jsonObject;
    private String id, capital , payNum , type, repayNum, repayDays, startDate, endDate, createTime ,billDate , repayDate ,status;
    /**
     * Boxed Double, so a failed read leaves null; a caller that unboxes getTotalFee or
     * getAlreadyRepayFee into a double then gets a NullPointerException.
     */
    private Double totalFee , alreadyRepayFee;

    /**
     * A null argument throws NullPointerException from the first getString call, and the
     * JSONException handlers do not catch it.
     */
    public Repay_History_New_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData(){
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            endDate = jsonObject.getString("endDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            startDate = jsonObject.getString("startDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            capital = jsonObject.getString("capital");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            payNum = jsonObject.getString("payNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A JSON number such as 1500.5 is stored as 1500.5. A missing key throws
            // JSONException, which is caught here, leaving totalFee null.
            totalFee = jsonObject.getDouble("totalFee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            repayDays = jsonObject.getString("repayDays");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            repayNum = jsonObject.getString("repayNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            billDate = jsonObject.getString("billDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            repayDate = jsonObject.getString("repayDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Same handling as totalFee: on failure alreadyRepayFee stays null, not 0.0.
            alreadyRepayFee = jsonObject.getDouble("alreadyRepayFee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Status is read as a string here, so comparisons against getStatus must use string
            // values, not ints.
            status = jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCapital() {
        return capital;
    }

    public String getPayNum() {
        return payNum;
    }

    public String getType() {
        return type;
    }

    public String getRepayDays() {
        return repayDays;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRepayNum() {
        return repayNum;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getId() {
        return id;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public Double getAlreadyRepayFee() {
        return alreadyRepayFee;
    }

    public String getStatus() {
        return status;
    }
}
