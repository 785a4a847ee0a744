/*
 * Fills one row of the overview's inner list with an icon and a title chosen by isRepay, the
 * amount, the fee and the plan time. Every view is set on each bind, so a recycled row never keeps
 * another item's values. It mirrors the plan-detail record row, but it has no order number,
 * completion time, status or copy button.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Preview_List_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class Repay_Plan_Preview_List_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the reference that Repay_Plan_Preview_Adapter passed in for one parent item.
     */
    private ArrayList<Repay_Plan_Preview_List_Data>repay_plan_preview_List_datas;

    public Repay_Plan_Preview_List_Adapter(Context context, ArrayList<Repay_Plan_Preview_List_Data>repay_plan_preview_List_data) {
        this.context = context;
        this.repay_plan_preview_List_datas=repay_plan_preview_List_data;
    }

    @Override
    public int getCount() {
        return repay_plan_preview_List_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return repay_plan_preview_List_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so the layout is inflated once
        // and then reused by the ListView.
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_repay_plan_preview_list,parent,false);
        }

        //左logo
        ImageView imgv_icon=(ImageView)convertView.findViewById(R.id.imgv_icon);
        //是否还款标题
        TextView tv_isRepay=(TextView)convertView.findViewById(R.id.tv_isRepay);
        //消费|还款金额
        TextView tv_totalFee=(TextView)convertView.findViewById(R.id.tv_totalFee);
        //手续费
        TextView tv_charge=(TextView)convertView.findViewById(R.id.tv_charge);
        //计划时间
        TextView tv_createTime=(TextView)convertView.findViewById(R.id.tv_createTime);
        //是否还款 0消费 1还款
        if(repay_plan_preview_List_datas.get(position).getIsRepay().equals("0")){
            // Only isRepay equal to "0" counts as a consumption; any other value, such as "1", is
            // shown as a repayment.
            imgv_icon.setBackgroundResource(R.mipmap.repayment_icon_consumption);
            if(repay_plan_preview_List_datas.get(position).getProductName()!=null && repay_plan_preview_List_datas.get(position).getProductName().length()>0){
                // The product name is preferred as the consumption title when it is non-null and
                // non-empty; otherwise the generic label "消费" is used.
                tv_isRepay.setText(repay_plan_preview_List_datas.get(position).getProductName());
            }else{
                tv_isRepay.setText("消费");
            }

        }else{
            imgv_icon.setBackgroundResource(R.mipmap.repayment_icon_repayment);
            // Repayments always use the fixed title, whatever their productName holds.
            tv_isRepay.setText("还款");
        }
        //消费|还款金额
        tv_totalFee.setText("￥"+repay_plan_preview_List_datas.get(position).getTotalFee());
        //手续费
        tv_charge.setText("手续费："+"￥"+repay_plan_preview_List_datas.get(position).getCharge());
        //计划时间
        tv_createTime.setText("计划时间："+repay_plan_preview_List_datas.get(position).getCreateTime());

        return convertView;
    }
}
