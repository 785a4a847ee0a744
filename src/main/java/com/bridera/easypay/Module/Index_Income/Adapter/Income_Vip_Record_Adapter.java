/*
 * Adapts a list of VIP records to list rows, showing name, creation time and an avatar loaded by a
 * Fresco SimpleDraweeView. Each row also has a copy button that puts part of the name on the
 * clipboard and shows a success toast.
 */
package com.bridera.easypay.Module.Index_Income.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Index_Income.Data.Income_Vip_Record_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Copy_Util;
import com.bridera.easypay.Widget.Util_Toast;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Reads the caller's list directly, so changes to it show after the list view refreshes. Item ids
 * are row positions.
 */
public class Income_Vip_Record_Adapter extends BaseAdapter {


    private Context context;
    private ArrayList<Income_Vip_Record_Data> income_vip_record_datas;

    public Income_Vip_Record_Adapter(Context context, ArrayList<Income_Vip_Record_Data> income_vip_record_datas) {
        this.context = context;
        this.income_vip_record_datas = income_vip_record_datas;
    }

    @Override
    public int getCount() {
        return income_vip_record_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return income_vip_record_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row when one is passed in; otherwise inflates against parent
            // without attaching it.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_income_vip_record, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        // Fresco loads the image from the URI set below. A null URI clears whatever image a
        // recycled row was showing.
        SimpleDraweeView Sdv_imgUrl= (SimpleDraweeView) convertView.findViewById(R.id.Sdv_imgUrl);
        tv_name.setText(income_vip_record_datas.get(position).getName());
        tv_createTime.setText(income_vip_record_datas.get(position).getCreateTime());
        // The avatar is set only when imgUrl is non-null; otherwise it is cleared.
        if(income_vip_record_datas.get(position).getImgUrl()!=null){
            Uri uri= Uri.parse(income_vip_record_datas.get(position).getImgUrl());
            Sdv_imgUrl.setImageURI(uri);
        }else{
            Sdv_imgUrl.setImageURI((Uri) null);
        }

        // A new listener is set on every bind, replacing the one from the row's previous position.
        // The final position it captures is therefore the row currently displayed.
        TextView tv_Copy= (TextView) convertView.findViewById(R.id.tv_Copy);
        tv_Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the first 11 characters of the name, e.g. a 15-character name gives
                // characters 0–10. A shorter name is copied whole.
                String name = income_vip_record_datas.get(position).getName();
                // Math.min keeps substring in range for names of 11 characters or fewer. For
                // example, a 4-character name copies all 4.
                Copy_Util.copy(name.substring(0,Math.min(11, name.length())),context);
                Util_Toast.ToastShow_Success(context,"复制成功");
            }
        });


        return convertView;
    }
}
