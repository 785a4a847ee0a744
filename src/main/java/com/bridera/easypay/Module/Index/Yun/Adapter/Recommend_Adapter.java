/*
 * Fills a horizontal recommendation list, one row per Recommend_Data, with its image, name and
 * price. getView reuses a recycled row when one is offered, or inflates adapter_recommend
 * otherwise, and then sets all three views again so no value is left over from an earlier item.
 */
package com.bridera.easypay.Module.Index.Yun.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Index.Yun.Data.Recommend_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 商家推荐，横向列表：图片、名称、价格
 */
public class Recommend_Adapter extends BaseAdapter {
    private Context context;
    private List<Recommend_Data> recommend_datas;

    public Recommend_Adapter(Context context, List<Recommend_Data> recommend_datas) {
        this.context = context;
        this.recommend_datas = recommend_datas;
    }

    @Override
    public int getCount() {
        return recommend_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return recommend_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false uses the parent's layout params without attaching
        // the row, which the list does itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recommend, parent, false);
        }
        Recommend_Data recommend_data = recommend_datas.get(position);
        SimpleDraweeView Sdv_imgUrl = (SimpleDraweeView) convertView.findViewById(R.id.Sdv_imgUrl);
        // A null imgUrl is passed as a null URI so the image view is cleared instead of keeping a
        // recycled picture.
        Sdv_imgUrl.setImageURI(recommend_data.getImgUrl() == null ? null : Uri.parse(recommend_data.getImgUrl()));
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(recommend_data.getName());
        TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        // The price text is used as received, with no formatting: "12.5" shows as ￥12.5.
        tv_price.setText("￥" + recommend_data.getPrice());
        return convertView;
    }
}
