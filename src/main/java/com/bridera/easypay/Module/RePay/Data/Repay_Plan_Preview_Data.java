/*
 * Pairs a creation time with a list of preview entries. The field's initial empty list is always
 * replaced by the constructor argument, so passing null makes the getter return null, not an empty
 * list.
 */
package com.bridera.easypay.Module.RePay.Data;

import java.util.ArrayList;

public class Repay_Plan_Preview_Data {
    private String createTime;
    private ArrayList<Repay_Plan_Preview_List_Data> repay_plan_preview_list_datas = new ArrayList<>();

    public Repay_Plan_Preview_Data(String createTime, ArrayList<Repay_Plan_Preview_List_Data> repay_plan_preview_list_datas) {
        this.createTime = createTime;
        this.repay_plan_preview_list_datas = repay_plan_preview_list_datas;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<Repay_Plan_Preview_List_Data> getRepay_plan_preview_list_datas() {
        return repay_plan_preview_list_datas;
    }
}
