/*
 * Turns a list of bill record objects into list rows. Each row is inflated from the bill record
 * layout and filled with the status, description, creation time and total fee. The status text
 * also gets a background drawable and text color. These are chosen by matching the status against
 * three fixed status strings.
 */
package com.bridera.easypay.Module.Index_Bill.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Index_Bill.Data.Bill_Bill_Record_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class Bill_Bill_Record_Adapter extends BaseAdapter {

    private Context context;

    /**
     * This is the caller's list itself, not a copy, so the caller's later adds or clears show up
     * after notifyDataSetChanged.
     */
    private ArrayList<Bill_Bill_Record_Data> bill_bill_record_datas;

    public Bill_Bill_Record_Adapter(Context context, ArrayList<Bill_Bill_Record_Data> bill_bill_record_datas){
        super();
        this.context = context;
        this.bill_bill_record_datas = bill_bill_record_datas;
    }
    @Override
    public int getCount() {
        return bill_bill_record_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return bill_bill_record_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every view in it is overwritten below, or it would
        // show the previous record's values.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bill_bill_record,parent,false);
        }
        TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        TextView tv_totalFee = (TextView) convertView.findViewById(R.id.tv_totalFee);

        tv_status.setText(bill_bill_record_datas.get(position).getStatus());
        tv_description.setText(bill_bill_record_datas.get(position).getDescription());
        tv_createTime.setText(bill_bill_record_datas.get(position).getCreateTime());
        tv_totalFee.setText(bill_bill_record_datas.get(position).getTotalFee());

        // Sets the default gray first, so a status outside the three matched below still gets gray
        // text, even when a recycled row carried yellow or green.
        tv_status.setTextColor(Color.parseColor("#7A8799"));

        // Exact string equality, so a status with extra spaces or other wording matches none of
        // the three branches.
        if (bill_bill_record_datas.get(position).getStatus().equals("未付款")){
            tv_status.setBackgroundResource(R.drawable.util_shape_white_gray_full);
            tv_status.setTextColor(Color.parseColor("#7A8799"));
        } else if (bill_bill_record_datas.get(position).getStatus().equals("未入账")){
            tv_status.setBackgroundResource(R.drawable.util_shape_white_yellow_full);
            tv_status.setTextColor(Color.parseColor("#FF8800"));
        } else if (bill_bill_record_datas.get(position).getStatus().equals("已入账")){
            tv_status.setBackgroundResource(R.drawable.util_shape_white_green_full);
            tv_status.setTextColor(Color.parseColor("#08D21F"));
        }

        return convertView;
    }
}
