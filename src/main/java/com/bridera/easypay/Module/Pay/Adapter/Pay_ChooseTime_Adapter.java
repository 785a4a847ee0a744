/*
 * Binds a list of Pay_ChooseTime_Data rows to an AdapterView. Each row shows an icon chosen from
 * the row's settle type, plus two text lines taken from getText1 and getText2.
 */
package com.bridera.easypay.Module.Pay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.easypay.Module.Pay.Data.Pay_ChooseTime_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class Pay_ChooseTime_Adapter extends BaseAdapter {

    public Context context;
    private ArrayList<Pay_ChooseTime_Data> pay_chooseTime_datas;

    /**
     * Keeps the caller's list itself, so getCount and getView read whatever it holds when they are
     * called.
     */
    public Pay_ChooseTime_Adapter(Context context, ArrayList<Pay_ChooseTime_Data> data) {
        this.context = context;
        this.pay_chooseTime_datas = data;
    }

    @Override
    public int getCount() {
        return pay_chooseTime_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return pay_chooseTime_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot and not the data item when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is passed in; otherwise the recycled row's
        // views are looked up again and overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pay_choosetime, parent, false);
        }
        ImageView imgv_ico = convertView.findViewById(R.id.imgv_ico);
        // Settle types "0" and "1" each set their own icon; any other value sets no icon in this
        // call.
        if(pay_chooseTime_datas.get(position).getSettleType().equals("0"))
        { imgv_ico.setBackgroundResource(R.mipmap.global_icon_d0);}
        else if(pay_chooseTime_datas.get(position).getSettleType().equals("1"))
        { imgv_ico.setBackgroundResource(R.mipmap.global_icon_t1);}
        TextView tv_text1 = convertView.findViewById(R.id.tv_text1);
        tv_text1.setText(pay_chooseTime_datas.get(position).getText1());
        TextView tv_text2 = convertView.findViewById(R.id.tv_text2);
        tv_text2.setText(pay_chooseTime_datas.get(position).getText2());

        return convertView;
    }







}
