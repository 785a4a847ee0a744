/*
 * Shows stores with only their image and name: it passes its own grid layout to the parent and
 * leaves bindDetails empty, so the type, average and distance views are never looked up.
 */
package com.bridera.easypay.Module.Index.Yun.Adapter;

import android.content.Context;
import android.view.View;

import com.bridera.easypay.Module.Index.Yun.Data.Stores_Data;
import com.bridera.easypay.R;

import java.util.List;

/**
 * 商家详情页的更多商家格子：图片和商家名
 */
public class Stores_More_Adapter extends Stores_Adapter {

    public Stores_More_Adapter(Context context, List<Stores_Data> stores_datas) {
        super(context, stores_datas, R.layout.adapter_stores_more);
    }

    @Override
    protected void bindDetails(View convertView, Stores_Data stores_data) {
    }
}
