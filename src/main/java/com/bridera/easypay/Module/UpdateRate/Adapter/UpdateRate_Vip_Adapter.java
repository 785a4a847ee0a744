/*
 * Renders membership-level rows from UpdateRate_Vip_Data and opens UpdateRate_PayType_Activity
 * when a row's button is tapped. getView sets the name, text and image, picks the price label from
 * the price string, and shows an upgrade-cost line only when a positive current price is below the
 * level price. It also shows or hides the button from needUp. The tap sends the level id, name,
 * price difference, type and payment values to the next screen as intent extras.
 */
package com.bridera.easypay.Module.UpdateRate.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_PayType_Activity;
import com.bridera.easypay.Module.UpdateRate.Data.UpdateRate_Vip_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class UpdateRate_Vip_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<UpdateRate_Vip_Data> updateRate_vip_datas;

    public UpdateRate_Vip_Adapter(Context context, ArrayList<UpdateRate_Vip_Data> updateRate_vip_datas) {
        this.context = context;
        this.updateRate_vip_datas = updateRate_vip_datas;
    }

    @Override
    public int getCount() {
        return updateRate_vip_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return updateRate_vip_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_vip, parent, false);

        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_text = convertView.findViewById(R.id.tv_text);
        TextView tv_price = convertView.findViewById(R.id.tv_price);
        Button tv_Update = convertView.findViewById(R.id.tv_Update);
        TextView tv_price_new = convertView.findViewById(R.id.tv_price_new);

        tv_price_new.setVisibility(View.GONE);

        tv_name.setText(updateRate_vip_datas.get(position).getName());
        tv_text.setText(updateRate_vip_datas.get(position).getText());

        tv_price.setTextColor(Color.parseColor("#F42A43"));
        // A price of exactly "0" gets a second color and the fixed free-of-charge text; any other
        // string appears unchanged after a yuan sign, so "99" reads ￥99.
        if (updateRate_vip_datas
                .get(position).getPrice().equals("0")) {
            tv_price.setTextColor(Color.parseColor("#525A66"));
            tv_price.setText("免费，注册分享");
        } else {
            tv_price.setTextColor(Color.parseColor("#F42A43"));
            tv_price.setText("￥" + updateRate_vip_datas
                    .get(position).getPrice());
        }

        // Both price and current_price must parse as doubles here, or an exception ends getView.
        // With price "99" and current_price "30" the line reads 升级只需￥69.0, because the difference
        // is a double; a current price of "0", or one at or above the price, hides the line.
        tv_price_new.setVisibility(View.GONE);
        // current_price
        if (Double.valueOf(updateRate_vip_datas.get(position).getCurrent_price()) > 0) {// current_price 大于 0
            // 已经升级过的
            if (Double.valueOf(updateRate_vip_datas.get(position).getPrice()) -
                    Double.valueOf(updateRate_vip_datas.get(position).getCurrent_price()) > 0) {
                tv_price_new.setVisibility(View.VISIBLE);
                tv_price_new.setText("升级只需￥" +
                        (Double.valueOf(updateRate_vip_datas.get(position).getPrice()) -
                                Double.valueOf(updateRate_vip_datas.get(position).getCurrent_price())));
            } else {
                tv_price_new.setVisibility(View.GONE);
            }
        } else {
            tv_price_new.setVisibility(View.GONE);
        }
        // Visibility is reset before the needUp check because rows are recycled. "0" makes the
        // button INVISIBLE, which keeps its space in the layout; any other value leaves it
        // visible.
        tv_Update.setVisibility(View.VISIBLE);
        if (updateRate_vip_datas.get(position).getNeedUp().equals("0")) {
            tv_Update.setVisibility(View.INVISIBLE);
        } else if (updateRate_vip_datas.get(position).getNeedUp().equals("1")) {
            tv_Update.setVisibility(View.VISIBLE);

        }

        SimpleDraweeView Sdv_imgUrl = convertView.findViewById(R.id.Sdv_imgUrl);
        // Clearing the image first keeps a recycled row from showing the previous level's picture
        // when this entry's imgUrl is null.
        Sdv_imgUrl.setImageURI("");
        if (updateRate_vip_datas.get(position).getImgUrl() != null) {
            Uri uri = Uri.parse(updateRate_vip_datas.get(position).getImgUrl());
            Sdv_imgUrl.setImageURI(uri);
        }

        // The listener captures the final position, so it reads whatever entry sits at that index
        // when tapped, not when the row was bound.
        tv_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UpdateRate_PayType_Activity.class);
                intent.putExtra("levelsId", updateRate_vip_datas.get(position).getId());
                intent.putExtra("Name", updateRate_vip_datas.get(position).getName());
                // Price carries the level price minus current_price as a double string; "99" and
                // "0" give "￥99.0". It is computed the same way even when the row shows the full
                // price.
                intent.putExtra("Price", "￥" +
                        (Double.valueOf(updateRate_vip_datas.get(position).getPrice())
                                - Double.valueOf(updateRate_vip_datas.get(position).getCurrent_price())));

                intent.putExtra("type", updateRate_vip_datas.get(position).getType());
                intent.putExtra("wxpay", updateRate_vip_datas.get(position).getWxpay());
                intent.putExtra("alipay", updateRate_vip_datas.get(position).getAlipay());

                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
