/*
 * Binds each Repay_Plan_Info_Task_Data item to a row that shows the item's createTime as month and
 * day, with a nested ListView listing that item's records. For each bind, getView builds a new
 * Repay_Plan_Info_Task_List_Adapter over the item's record list, sets it on the inner list, and
 * then passes the inner list to LvHeightUtil.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Info_Task_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.LvHeightUtil;

import java.util.ArrayList;

/**
 *
 * 我的->待办计划->计划详情页 列表适配器
 */

public class Repay_Plan_Info_Task_Adapter extends BaseAdapter {

    private  Context context;
    /**
     * Only the reference is stored, so getCount and getView read the caller's list as it is at
     * each call.
     */
    private ArrayList<Repay_Plan_Info_Task_Data> repay_plan_info_task_datas;

    public Repay_Plan_Info_Task_Adapter(Context context,ArrayList<Repay_Plan_Info_Task_Data>repay_plan_info_task_datas) {
        this.context = context;
        this.repay_plan_info_task_datas=repay_plan_info_task_datas;

    }

    @Override
    public int getCount() {
        return repay_plan_info_task_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return repay_plan_info_task_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are bare positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,  ViewGroup parent) {

        // Inflate only when no recycled row is offered; a reused row still holds the previous
        // item's values, so every field below is set on each call.
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_repay_plan_info_task,parent,false);
        }

        //指定时间
        TextView tv_createTime=(TextView)convertView.findViewById(R.id.tv_createTime);  if(repay_plan_info_task_datas.get(position).getCreateTime()!=null) {
            // For a value shaped "yyyy-MM-dd HH:mm:ss", strings[0] is "yyyy-MM-dd" and strings1 is
            // {yyyy, MM, dd}, so the text becomes "MM月dd日".
            String[] strings = repay_plan_info_task_datas.get(position).getCreateTime().split(" ");
            String[] strings1 = strings[0].split("-");
            tv_createTime.setText(strings1[1] + "月" + strings1[2] + "日");
        } else {
            // Clearing the text keeps a recycled row from showing another item's date.
            tv_createTime.setText("");
        }
       //填入ListView列表数据源
        ListView lv_Record=(ListView)convertView.findViewById(R.id.lv_Record);
        // A fresh inner adapter on every bind replaces the one a recycled row held.
        Repay_Plan_Info_Task_List_Adapter repay_plan_info_task_list_adapter=new Repay_Plan_Info_Task_List_Adapter(context,repay_plan_info_task_datas.get(position).getRepay_plan_info_task_list_datas());
        lv_Record.setAdapter(repay_plan_info_task_list_adapter);
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_Record);

        return convertView;
    }
}
