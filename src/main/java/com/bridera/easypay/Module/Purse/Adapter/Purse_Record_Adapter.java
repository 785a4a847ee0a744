/*
 * Backs a list of purse records: each row shows one Purse_Record_Data's description, creation
 * time, fee and status text, read from the list passed in at construction. Rows are inflated once
 * and then reused by the list view, so getView sets every field again on each call.
 */
package com.bridera.easypay.Module.Purse.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Purse.Data.Purse_Record_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class Purse_Record_Adapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is kept here, so rows added to it appear after notifyDataSetChanged
     * is called on this adapter.
     */
    private ArrayList<Purse_Record_Data> purse_record_datas;


    public Purse_Record_Adapter(Context context, ArrayList<Purse_Record_Data> purse_record_datas) {
        this.context = context;
        this.purse_record_datas = purse_record_datas;
    }

    @Override
    public int getCount() {
        return purse_record_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return purse_record_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; only a null convertView triggers an inflate.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_purse_record, parent, false);
        }
        TextView tv_description=(TextView) convertView.findViewById(R.id.tv_description);
        TextView tv_createTime=(TextView) convertView.findViewById(R.id.tv_createTime);
        TextView tv_fee=(TextView) convertView.findViewById(R.id.tv_fee);
        TextView tv_status=(TextView) convertView.findViewById(R.id.tv_status);

        tv_description.setText(purse_record_datas.get(position).getDescription());
        tv_createTime.setText(purse_record_datas.get(position).getCreateTime());
        tv_fee.setText(purse_record_datas.get(position).getFee());

        // Visibility is reset first because a reused row may still be INVISIBLE from an earlier
        // record with status "1".
        tv_status.setVisibility(View.VISIBLE);
        // A record parsed without a status, or with another one, shows no status text.
        if("0".equals(purse_record_datas.get(position).getStatus())){
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("待处理");
        }else if("1".equals(purse_record_datas.get(position).getStatus())){
            // Status "1" hides the label but keeps its space in the layout, and the text left over
            // from a reused row stays set while hidden.
            tv_status.setVisibility(View.INVISIBLE);
        }else{
            tv_status.setText("");
        }


        return convertView;
    }
}
