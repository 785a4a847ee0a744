/*
 * Renders a list of condition entries in which each row is either a heading or a text body, chosen
 * per item by its type string. Both parts live in one inflated layout; getView hides both, then
 * reveals the one matching the type and puts the item's content into it.
 */
package com.bridera.easypay.Module.Mall.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Conditions_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.MyTextView;

import java.util.ArrayList;

/**
 * 商品条件列表Adapter
 */
public class Mall_Goods_Conditions_Adapter extends BaseAdapter {

    private Context context;    //上下文

    private ArrayList<Mall_Goods_Conditions_Data> mall_goods_conditions_datas;    //商品条件数据ArrayList

    public Mall_Goods_Conditions_Adapter(Context context, ArrayList<Mall_Goods_Conditions_Data> mall_goods_conditions_datas) {
        this.context = context;
        this.mall_goods_conditions_datas = mall_goods_conditions_datas;
    }

    @Override
    public int getCount() {
        return mall_goods_conditions_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mall_goods_conditions_datas.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mall_goods_conditions, parent, false);
        }

        TextView tv_title= (TextView) convertView.findViewById(R.id.tv_title);
        // Both sections start hidden because rows are recycled. An item whose type is neither
        // "title" nor "text" is left as an empty row.
        tv_title.setVisibility(View.GONE);

        LinearLayout ly_content= (LinearLayout) convertView.findViewById(R.id.ly_content);
        ly_content.setVisibility(View.GONE);

        MyTextView tv_content= (MyTextView) convertView.findViewById(R.id.tv_content);

        // getType() is dereferenced directly, so an item whose type key failed to parse, leaving
        // it null, throws NullPointerException here. Setting the other section GONE again repeats
        // the reset above for clarity of each branch.
        if(mall_goods_conditions_datas.get(position).getType().equals("title")){
            tv_title.setVisibility(View.VISIBLE);
            ly_content.setVisibility(View.GONE);

            tv_title.setText(mall_goods_conditions_datas.get(position).getContent());

        }else if(mall_goods_conditions_datas.get(position).getType().equals("text")){
            tv_title.setVisibility(View.GONE);
            ly_content.setVisibility(View.VISIBLE);

            tv_content.setText(mall_goods_conditions_datas.get(position).getContent());

        }

        return convertView;
    }
}
