/*
 * Binds nearby-store rows. getView reuses or inflates the row layout, fills in the image and the
 * name, then calls bindDetails for the remaining views. The layout id and bindDetails are the two
 * points a subclass can change: the protected constructor accepts any layout, while the public one
 * uses adapter_stores.
 */
package com.bridera.easypay.Module.Index.Yun.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Index.Yun.Data.Stores_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 附近商家列表：图片、商家名、分类和人均、距离
 */
public class Stores_Adapter extends BaseAdapter {
    private Context context;
    private List<Stores_Data> stores_datas;
    private int layout;

    public Stores_Adapter(Context context, List<Stores_Data> stores_datas) {
        this(context, stores_datas, R.layout.adapter_stores);
    }

    /**
     * The layout given here must contain the Sdv_imgUrl and tv_name views, because getView looks
     * them up for every layout.
     */
    protected Stores_Adapter(Context context, List<Stores_Data> stores_datas, int layout) {
        this.context = context;
        this.stores_datas = stores_datas;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return stores_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return stores_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        Stores_Data stores_data = stores_datas.get(position);
        SimpleDraweeView Sdv_imgUrl = (SimpleDraweeView) convertView.findViewById(R.id.Sdv_imgUrl);
        Sdv_imgUrl.setImageURI(stores_data.getImgUrl() == null ? null : Uri.parse(stores_data.getImgUrl()));
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(stores_data.getName());
        // bindDetails runs after the shared fields, so an override can change the detail views or
        // leave them out without repeating the image and name code.
        bindDetails(convertView, stores_data);
        return convertView;
    }

    /** 分类和人均、距离 */
    protected void bindDetails(View convertView, Stores_Data stores_data) {
        TextView tv_type_and_manAverage = (TextView) convertView.findViewById(R.id.tv_type_and_manAverage);
        // For example, type "美食" and manAverage "50" give "美食 | ￥50/人".
        tv_type_and_manAverage.setText(stores_data.getType() + " | ￥" + stores_data.getManAverage() + "/人");
        TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        // The distance text is shown as received, with no unit added.
        tv_distance.setText(stores_data.getDistance());
    }
}
