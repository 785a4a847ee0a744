/*
 * Binds a list of UpdateRate_Record_Data entries to list-view rows, one row per entry, showing
 * each entry's description, creation time and fee in three text views. The list is held by
 * reference, so its size and contents at call time decide what the view shows.
 */
package com.bridera.easypay.Module.UpdateRate.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.UpdateRate.Data.UpdateRate_Record_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class UpdateRate_Record_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<UpdateRate_Record_Data> updateRate_record_datas;

    public UpdateRate_Record_Adapter(Context context, ArrayList<UpdateRate_Record_Data> updateRate_record_datas) {
        this.context = context;
        this.updateRate_record_datas = updateRate_record_datas;
    }

    @Override
    public int getCount() {
        return updateRate_record_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return updateRate_record_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the index and not the entry if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when the list view offers none to recycle; a recycled row
        // keeps its old text until the three setText calls below overwrite it.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_updaterate_record, parent, false);

        TextView tv_description = convertView.findViewById(R.id.tv_description);
        TextView tv_createTime = convertView.findViewById(R.id.tv_createTime);
        TextView tv_fee = convertView.findViewById(R.id.tv_fee);

        tv_description.setText(updateRate_record_datas.get(position).getDescription());
        tv_createTime.setText(updateRate_record_datas.get(position).getCreateTime());
        tv_fee.setText(updateRate_record_datas.get(position).getFee());

        return convertView;
    }
}
