/*
 * Binds Pay_MyPath_Data rows to list items that show a title, a description and an image. The
 * image is loaded by Fresco's SimpleDraweeView from the row's URL string. Rows are inflated once
 * and then reused, so each call sets every shown field again.
 */
package com.bridera.easypay.Module.Pay.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Pay.Data.Pay_MyPath_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class Pay_MyPath_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Pay_MyPath_Data> pay_myPath_data;

    /**
     * Holds the caller's list itself; the count and the rows are read from it on each call.
     */
    public Pay_MyPath_Adapter(Context context, ArrayList<Pay_MyPath_Data> data) {
        this.context = context;
        this.pay_myPath_data = data;
    }

    @Override
    public int getCount() {

        return pay_myPath_data.size();
    }

    @Override
    public Object getItem(int position) {

        return pay_myPath_data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mypath, parent, false);
        }
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        tv_title.setText(pay_myPath_data.get(position).getTitle());

        TextView tv_description = convertView.findViewById(R.id.tv_description);
        tv_description.setText(pay_myPath_data.get(position).getDescription());

        final SimpleDraweeView Sdv_imgUrl = convertView.findViewById(R.id.Sdv_imgUrl);
        // Clears any image left from a recycled row first, so a row whose URL is null shows no
        // picture instead of the previous row's picture.
        Sdv_imgUrl.setImageURI("");

        if (pay_myPath_data.get(position).getImgUrl() != null) {
            // The URL string is parsed as it is; only a null value skips the image load.
            Uri uri = Uri.parse(pay_myPath_data.get(position).getImgUrl());
            Sdv_imgUrl.setImageURI(uri);
        }

        return convertView;
    }
}
