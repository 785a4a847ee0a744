/*
 * Binds a list of card-type entries to list rows, one row per entry. Each row shows the entry's
 * name and type in one text view. The entry whose check flag is set is colored differently from
 * the rest. Rows are recycled through convertView.
 */
package com.bridera.easypay.Module.Index_Mine.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.Index_Mine.Data.Mine_Card_Type_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class Mine_Card_Type_Adapter extends BaseAdapter{
    /**
     * Held by reference and read on every call, so the list's size and contents at draw time
     * decide the rows.
     */
    private ArrayList<Mine_Card_Type_Data> mine_card_type_datas;
    private Context context;
    public Mine_Card_Type_Adapter(Context context,ArrayList<Mine_Card_Type_Data> mine_card_type_datas){
        this.context = context;
        this.mine_card_type_datas =mine_card_type_datas;
    }

    @Override
    public int getCount() {
        return mine_card_type_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_card_type_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView== null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_cardtype,parent,false);
        }
        TextView tv_CardType = ((TextView)convertView.findViewById(R.id.tv_CardType));
        // Name and type are joined by two spaces; name "A" and type "B" show as "A  B".
        tv_CardType.setText(mine_card_type_datas.get(position).getName()+"  "+mine_card_type_datas.get(position).getType());
        // The default color is set first because a recycled row may still carry the checked color
        // from an earlier position.
        tv_CardType.setTextColor(Color.parseColor("#525A66"));
        if (mine_card_type_datas.get(position).isCheck())
            tv_CardType.setTextColor(Color.parseColor("#2152D9"));
        return convertView;
    }
}
