/*
 * Fills order rows in a list from a caller-owned list of Mall_Order_Data. Each row shows order
 * number, status label, product picture, name, unit price, spec, quantity, total and freight.
 * getView reuses a recycled row when given one, maps the integer status to a label through a
 * switch, and formats the remaining string fields with currency or quantity prefixes.
 */
package com.bridera.easypay.Module.Mall.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Mall.Data.Mall_Order_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 商城订单列表Adapter
 */
public class Mall_Order_Adapter extends BaseAdapter {
    private Context context;    //上下文

    private ArrayList<Mall_Order_Data> mall_order_datas;    //订单数据ArrayList

    public Mall_Order_Adapter(Context context, ArrayList<Mall_Order_Data> mall_order_datas) {
        this.context = context;
        this.mall_order_datas = mall_order_datas;
    }

    @Override
    public int getCount() {
        return mall_order_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mall_order_datas.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mall_order, parent, false);
        }
        // Views are looked up on every call rather than cached in a holder, so each bind performs
        // nine findViewById searches.
        TextView tv_orderNo= (TextView) convertView.findViewById(R.id.tv_orderNo);
        TextView tv_state= (TextView) convertView.findViewById(R.id.tv_state);
        SimpleDraweeView iv_pic= (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
        TextView tv_goodsName= (TextView) convertView.findViewById(R.id.tv_goodsName);
        TextView tv_sellingPrice= (TextView) convertView.findViewById(R.id.tv_sellingPrice);
        TextView tv_specName= (TextView) convertView.findViewById(R.id.tv_specName);
        TextView tv_num= (TextView) convertView.findViewById(R.id.tv_num);
        TextView tv_totalFee= (TextView) convertView.findViewById(R.id.tv_totalFee);
        TextView tv_freight= (TextView) convertView.findViewById(R.id.tv_freight);

        //订单状态（0.未支付，1.已支付，2.已发货，3.已收货，4.已退款）
        switch (mall_order_datas.get(position).getStatus()){
            // Only codes 0 through 4 set a label; any other code leaves the status text untouched.
            case 0:
                tv_state.setText("未支付");
                break;
            case 1:
                tv_state.setText("已支付");
                break;
            case 2:
                tv_state.setText("已发货");
                break;
            case 3:
                tv_state.setText("已收货");
                break;
            case 4:
                tv_state.setText("已退款");
                break;
        }

        // The image is set only when a URL exists; a null URL leaves the view's current image in
        // place.
        if(mall_order_datas.get(position).getImgUrl()!=null){
            Uri uri = Uri.parse(mall_order_datas.get(position).getImgUrl());
            iv_pic.setImageURI(uri);
        }


        // Money and count fields are the raw JSON strings with no rounding or formatting here. For
        // example, num "2" shows as x2 and totalFee "30.00" shows as ￥30.00.
        tv_orderNo.setText("订单号："+mall_order_datas.get(position).getOrderNo());
        tv_goodsName.setText(mall_order_datas.get(position).getGoodsName());
        tv_sellingPrice.setText("￥"+mall_order_datas.get(position).getSellingPrice());
        tv_specName.setText(mall_order_datas.get(position).getSpecName());
        tv_num.setText("x"+mall_order_datas.get(position).getNum());
        tv_totalFee.setText("￥"+mall_order_datas.get(position).getTotalFee());
        // Freight is wrapped in brackets after a 含运费 prefix, so "10" becomes (含运费10).
        tv_freight.setText("(含运费"+mall_order_datas.get(position).getFreight()+")");


        return convertView;
    }
}
