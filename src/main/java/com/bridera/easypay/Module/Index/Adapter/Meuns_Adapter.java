/*
 * Turns a list of menu entries into list rows, one per Meuns_Data, each showing the entry's name
 * and its icon loaded from a URI string by Fresco's SimpleDraweeView. The constructor keeps the
 * caller's list itself rather than a copy, so later changes to that list show once the adapter is
 * notified.
 */
package com.bridera.easypay.Module.Index.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Index.Data.Meuns_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 我的页面的菜单，每行一个图标和菜单名
 */
public class Meuns_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Meuns_Data> meuns_datas;

    public Meuns_Adapter(Context context, ArrayList<Meuns_Data> meuns_datas) {
        this.context = context;
        this.meuns_datas = meuns_datas;
    }

    @Override
    public int getCount() {
        return meuns_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return meuns_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it stays tied to the slot and not to the menu
        // entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation, so the name and the icon below are set again on every
        // call to clear out the previous row's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_meuns, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(meuns_datas.get(position).getName());

        SimpleDraweeView Sdv_imgUrl = (SimpleDraweeView) convertView.findViewById(R.id.Sdv_imgUrl);
        // A menu without an icon leaves the image empty.
        Sdv_imgUrl.setImageURI(meuns_datas.get(position).getImgUrl() == null ? null : Uri.parse(meuns_datas.get(position).getImgUrl()));
        return convertView;
    }
}
