/*
 * Turns one JSON object from a repayment-history response into a holder of thirteen string fields
 * and one int status. The constructor stores the object and immediately calls InitData, which
 * copies each key into its field, so every getter returns a value fixed at construction. Each key
 * is read in its own try block, so a missing or unreadable key leaves only that one field at its
 * default and the rest still load.
 */
package com.bridera.easypay.Module.RePay.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_History_Data {
    /**
     * The source object is kept after parsing, but no method here reads it again once InitData
     * returns.
     */
    private JSONObject jsonObject;
    private String billDate, repayDate, totalFee, capital, repayDays, repayNum, payNum, charge , createTime ,payTime, reallyCharge , startDate , id;
    /**
     * Parsed with getInt; if the key is absent or cannot be read as an int it stays 0, so a caller
     * cannot tell a real 0 from a failed read.
     */
    private int status;

    /**
     * A null argument makes the first getString call throw NullPointerException, which the
     * JSONException handlers do not catch, so construction fails.
     */
    public Repay_History_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData(){
        try {
            // On JSONException the stack trace is printed and the field stays null, so the
            // matching getter returns null rather than throwing.
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            payTime = jsonObject.getString("payTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            id = jsonObject.getString("id");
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
            totalFee = jsonObject.getString("totalFee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            capital = jsonObject.getString("capital");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            repayDays = jsonObject.getString("repayDays");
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
        try {
            charge = jsonObject.getString("charge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            reallyCharge = jsonObject.getString("reallyCharge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            startDate = jsonObject.getString("startDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Read last, though the order does not matter, because no field depends on another.
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBillDate() {
        return billDate;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getCapital() {
        return capital;
    }

    public String getRepayDays() {
        return repayDays;
    }

    public String getRepayNum() {
        return repayNum;
    }

    public String getPayNum() {
        return payNum;
    }

    public String getCharge() {
        return charge;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getReallyCharge() {
        return reallyCharge;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
