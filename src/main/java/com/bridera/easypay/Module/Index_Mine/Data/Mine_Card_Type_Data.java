/*
 * Holds one supported bank card type read from JSON, with a selection flag that does not come from
 * JSON but is set by the caller and changed later with setCheck.
 */
package com.bridera.easypay.Module.Index_Mine.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持的银行卡，来自 /user/bank/namelist 的 data[]
 */
public class Mine_Card_Type_Data {

    private JSONObject jsonObject;

    private String name;// 银行名
    private String type;// 储蓄卡 / 信用卡
    private boolean check;// 是否选中

    /**
     * The initial check state is passed in, so the list that builds these objects decides which
     * entry starts selected.
     */
    public Mine_Card_Type_Data(boolean check, JSONObject jsonObject) {
        this.check = check;
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key is read in its own try, so a missing key leaves only that field null.
     */
    private void SetData() {
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
