/*
 * Binds each Repay_Plan_Preview_Data item to a row of the plan overview. The row shows the item's
 * createTime as month and day and holds an inner ListView. On each bind, getView builds a new
 * Repay_Plan_Preview_List_Adapter over the item's list, sets it on the inner list, and then passes
 * that list to LvHeightUtil.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Preview_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.LvHeightUtil;

import java.util.ArrayList;

/**
 *
 * 我的->待办计划->概览 主页
 */

public class Repay_Plan_Preview_Adapter  extends BaseAdapter {

    private  Context context;
    /**
     * Stored by reference; edits the caller makes to the list show up on the next getCount and
     * getView.
     */
    private ArrayList<Repay_Plan_Preview_Data> Repay_Plan_Preview_Datas;

    public Repay_Plan_Preview_Adapter(Context context,ArrayList<Repay_Plan_Preview_Data>Repay_Plan_Preview_Datas) {
        this.context = context;
        this.Repay_Plan_Preview_Datas=Repay_Plan_Preview_Datas;


    }

    @Override
    public int getCount() {
        return Repay_Plan_Preview_Datas.size();
    }

    @Override
    public Object getItem(int position) {
        return Repay_Plan_Preview_Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,  ViewGroup parent) {
        // Inflate only when nothing is recycled; the date and inner adapter below are reset on
        // every call.
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_repay_plan_preview,parent,false);
        }

        //指定时间
        TextView tv_createTime=(TextView)convertView.findViewById(R.id.tv_createTime);  if(Repay_Plan_Preview_Datas.get(position).getCreateTime()!=null) {
            String[] strings = Repay_Plan_Preview_Datas.get(position).getCreateTime().split(" ");
            // A "yyyy-MM-dd HH:mm:ss" value gives strings1 = {yyyy, MM, dd}, so the row shows
            // "MM月dd日".
            String[] strings1 = strings[0].split("-");
            tv_createTime.setText(strings1[1] + "月" + strings1[2] + "日");
        } else {
            // Emptying the text keeps a recycled row from showing the previous item's date.
            tv_createTime.setText("");
        }

        ListView lv_Record=(ListView)convertView.findViewById(R.id.lv_Record);
        // A new inner adapter per bind replaces whatever a recycled row was showing.
        Repay_Plan_Preview_List_Adapter repay_plan_preview_list_adapter=new Repay_Plan_Preview_List_Adapter(context,Repay_Plan_Preview_Datas.get(position).getRepay_plan_preview_list_datas());
        lv_Record.setAdapter(repay_plan_preview_list_adapter);
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_Record);

        return convertView;
    }
}
