/*
 * Groups a creation time with a list of parsed task entries, both supplied by the caller. The
 * getter returns the same list reference that was passed in, so changes made through either one
 * are shared.
 */
package com.bridera.easypay.Module.RePay.Data;

import java.util.ArrayList;

public class Repay_Plan_Info_Task_Data {
    private String createTime;
    private ArrayList<Repay_Plan_Info_Task_List_Data> repay_plan_info_task_list_datas;

    public Repay_Plan_Info_Task_Data(String createTime, ArrayList<Repay_Plan_Info_Task_List_Data> repay_plan_info_task_list_datas) {
        this.createTime = createTime;
        this.repay_plan_info_task_list_datas = repay_plan_info_task_list_datas;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<Repay_Plan_Info_Task_List_Data> getRepay_plan_info_task_list_datas() {
        return repay_plan_info_task_list_datas;
    }
}
