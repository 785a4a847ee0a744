/*
 * Adapts a list of income records to list rows, showing each record's description, creation time
 * and fee. The list is the caller's own reference, not a copy.
 */
package com.bridera.easypay.Module.Index_Income.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Index_Income.Data.Income_Income_Record_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

/**
 * The count, items and rows all read income_income_record_datas directly. Items added or removed
 * by the caller therefore appear after the list view refreshes. Item ids are simply row positions.
 */
public class Income_Income_Record_Adapter extends BaseAdapter {


    private Context context;
    private ArrayList<Income_Income_Record_Data> income_income_record_datas;

    public Income_Income_Record_Adapter(Context context, ArrayList<Income_Income_Record_Data> income_income_record_datas) {
        this.context = context;
        this.income_income_record_datas = income_income_record_datas;
    }

    @Override
    public int getCount() {
        return income_income_record_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return income_income_record_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row. Passing parent with attachToRoot false
            // keeps the row's layout params while leaving attaching to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_income_income_record, parent, false);
        }
        // The three TextViews are looked up again on every call, recycled or new, so each row
        // shows the record at its current position.
        TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        TextView tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
        tv_description.setText(income_income_record_datas.get(position).getDescription());
        tv_createTime.setText(income_income_record_datas.get(position).getCreateTime());
        // The fee string is shown exactly as stored; this line adds no formatting or currency
        // text.
        tv_fee.setText(income_income_record_datas.get(position).getFee());
        return convertView;
    }
}
