/*
 * Lists repayment modes for selection, one row per Repay_RepayModel_Data item, showing only its
 * description text. The list is held by reference and read on each getCount and getView, and ids
 * are plain positions.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridera.easypay.Module.RePay.Data.Repay_RepayModel_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

/**
 *
 * 我的->信用卡详情页->消费还款计划-> 选择代还模式
 */

public class Repay_RepayModel_Adapter extends BaseAdapter {

private Context context;
/**
 * The caller's list as given; nothing here copies or changes it.
 */
private ArrayList<Repay_RepayModel_Data>repay_repayModel_datas;

public Repay_RepayModel_Adapter(Context context, ArrayList<Repay_RepayModel_Data>repay_repayModel_datas) {
        this.context = context;
        this.repay_repayModel_datas=repay_repayModel_datas;

        }

@Override
public int getCount() {
        return repay_repayModel_datas.size();
        }

@Override
public Object getItem(int position) {
        return repay_repayModel_datas.get(position);
        }

@Override
public long getItemId(int position) {
        return position;
        }
@Override
public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
                // Inflate only for a new row; recycled rows are reused and get their description
                // overwritten below.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_repay_repaymodel, parent, false);
        }
        TextView tv_description=(TextView)convertView.findViewById(R.id.tv_description);
        // The description is set on every bind so a recycled row never shows another mode's text.
        tv_description.setText(repay_repayModel_datas.get(position).getDescription());
        return  convertView;
        }

}
