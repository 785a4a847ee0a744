/*
 * Feeds a list view with product rows built from a caller-supplied list of Mall_Goods_Data. The
 * adapter stores a reference to that list, so count, item lookup and every row read it live.
 * getView fills an inflated or recycled row with picture, name, price, sales count and a sold-out
 * banner.
 */
package com.bridera.easypay.Module.Mall.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Fragment;
import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 商城商品列表Adapter
 */
public class Mall_Goods_Adapter extends BaseAdapter {
    private Context context;    //上下文

    private ArrayList<Base_Fragment> base_fragments = new ArrayList<>();    //Fragment的ArrayList

    private ArrayList<Mall_Goods_Data> Mall_Goods_Datas;    //商品数据ArrayList

    public Mall_Goods_Adapter(Context context, ArrayList<Mall_Goods_Data> Mall_Goods_Datas) {
        this.context = context;
        this.Mall_Goods_Datas = Mall_Goods_Datas;
    }

    @Override
    public int getCount() {
        return Mall_Goods_Datas.size();
    }

    @Override
    public Object getItem(int position) {
        return Mall_Goods_Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation, so every piece of view state below must be set again on
        // each call. attachToRoot is false so the row gets the list's layout params without being
        // added to it here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mall_goods, parent, false);
        }

        SimpleDraweeView iv_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
        if (Mall_Goods_Datas.get(position).getImgUrl() != null) {
            Uri uri = Uri.parse(Mall_Goods_Datas.get(position).getImgUrl());
            iv_pic.setImageURI(uri);
        } else {
            // Clearing the image when the URL is null stops a recycled row from keeping the
            // previous product's picture.
            iv_pic.setImageURI((Uri) null);
        }

        TextView tv_occupied1 = (TextView) convertView.findViewById(R.id.tv_occupied1);
        TextView tv_occupied2 = (TextView) convertView.findViewById(R.id.tv_occupied2);
        TextView tv_occupied3 = (TextView) convertView.findViewById(R.id.tv_occupied3);

        LinearLayout ly_sale_over = (LinearLayout) convertView.findViewById(R.id.ly_sale_over);
        // The banner is hidden first, then shown only when sales reach stock. For example, saleNum
        // 10 with stock 10 shows it, and 9 with 10 hides it. Both counts default to 0 in the data
        // class, so a product missing both fields compares 0 >= 0 and shows as sold out.
        ly_sale_over.setVisibility(View.GONE);
        if (Mall_Goods_Datas.get(position).getSaleNum() >= Mall_Goods_Datas.get(position).getStock()) {
            ly_sale_over.setVisibility(View.VISIBLE);
        }

        tv_occupied1.setText(Mall_Goods_Datas.get(position).getName());
        // The price is the raw string from the JSON after a yuan sign. The sales count is an int,
        // so it always prints a number, 0 when absent.
        tv_occupied2.setText("￥" + Mall_Goods_Datas.get(position).getSellingPrice());
        tv_occupied3.setText("已售" + Mall_Goods_Datas.get(position).getSaleNum());

        return convertView;
    }


}
