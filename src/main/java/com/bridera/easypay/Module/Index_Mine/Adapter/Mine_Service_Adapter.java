/*
 * Binds service-contact entries to list rows. Each row shows a name, an image loaded from a URL
 * string into a SimpleDraweeView, and a status message chosen by the entry's online flag. An extra
 * layout is shown only for entries that are offline. Rows are recycled through convertView.
 */
package com.bridera.easypay.Module.Index_Mine.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.Module.Index_Mine.Data.Mine_Service_Data;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class Mine_Service_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Service_Data> mine_service_datas;
    public Mine_Service_Adapter(Context context,ArrayList<Mine_Service_Data> mine_service_datas){
        this.context = context;
        this.mine_service_datas = mine_service_datas;
    }

    @Override
    public int getCount() {
        return mine_service_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_service_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_service,parent,false);
        }

        TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
        tv_name.setText(mine_service_datas.get(position).getName());

        SimpleDraweeView Sdv_imgUrl = (SimpleDraweeView)convertView.findViewById(R.id.Sdv_imgUrl);
        // The URL string comes unchanged from the JSON entry; the drawee view loads the image
        // asynchronously after the URI is set.
        Uri uri = Uri.parse(mine_service_datas.get(position).getImgUrl());
        Sdv_imgUrl.setImageURI(uri);

        TextView tv_state = (TextView)convertView.findViewById(R.id.tv_state);
        LinearLayout ly_background = (LinearLayout)convertView.findViewById(R.id.ly_background);
        // Hidden by default so a recycled row bound earlier to an offline entry does not keep the
        // layout visible.
        ly_background.setVisibility(View.GONE);
        tv_state.setText("当前qq客服在线，欢迎咨询");
        // Only the exact string "1" counts as online; any other value, such as "0" or "true",
        // gives the offline message and visible layout. A null online value throws
        // NullPointerException.
        if (mine_service_datas.get(position).getOnline().equals("1")){
            tv_state.setText("当前qq客服在线，欢迎咨询");
        }else {
            ly_background.setVisibility(View.VISIBLE);
            tv_state.setText("当前qq客服不在线，请留言");
        }
        return convertView;
    }
}
