/*
 * Draws one row for each repay-plan history entry. The row shows the creation date, the amounts
 * and dates, and a pay-repay count pair. It also shows a plan summary made from the repay days
 * times the counts per day, and a status label with its own color. The original charge is shown
 * only when it differs from the charge actually applied.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridera.easypay.Module.RePay.Data.Repay_History_Data;
import com.bridera.easypay.R;

import java.util.ArrayList;

public class Repay_History_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Repay_History_Data> repay_history_datas;

    public Repay_History_Adapter(Context context,ArrayList<Repay_History_Data> repay_history_datas) {
        this.context = context;
        this.repay_history_datas = repay_history_datas;
    }

    @Override
    public int getCount() {
        return repay_history_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return repay_history_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused, but their child views are looked up again on each call,
        // so every field below must be reset or set every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_repay_history,parent,false);
        }

        TextView tv_createTime =(TextView)convertView.findViewById(R.id.tv_createTime);

        TextView Tv_State = (TextView)convertView.findViewById(R.id.Tv_State);
        // The state label is cleared and turned white before the switch, so a recycled row never
        // keeps an earlier status, and a status other than 0 to 4 shows as blank.
        Tv_State.setText("");
        Tv_State.setTextColor(Color.parseColor("#ffffff"));

        TextView tv_totalFee = (TextView)convertView.findViewById(R.id.tv_totalFee);
        TextView tv_billDate = (TextView)convertView.findViewById(R.id.tv_billDate);
        TextView tv_repayDate = (TextView)convertView.findViewById(R.id.tv_repayDate);
        TextView tv_capital= (TextView)convertView.findViewById(R.id.tv_capital);
        TextView tv_repayModel = (TextView)convertView.findViewById(R.id.tv_repayModel);
        TextView tv_charge = (TextView)convertView.findViewById(R.id.tv_charge);
        TextView tv_reallyCharge = (TextView)convertView.findViewById(R.id.tv_reallyCharge);
        TextView tv_Info = (TextView)convertView.findViewById(R.id.tv_Info);
        FrameLayout fy_charge = (FrameLayout)convertView.findViewById(R.id.fy_charge);

        // The original-charge block starts hidden and is shown only by the single branch below.
        fy_charge.setVisibility(View.GONE);
        tv_createTime.setText("制定日期："+repay_history_datas.get(position).getCreateTime());
        tv_totalFee.setText(repay_history_datas.get(position).getTotalFee());
        tv_billDate.setText(repay_history_datas.get(position).getBillDate());
        tv_repayDate.setText(repay_history_datas.get(position).getRepayDate());
        tv_capital.setText(repay_history_datas.get(position).getCapital());

        // The block appears only when charge is non-empty and is a different string from
        // reallyCharge; for example, charge "10.00" with reallyCharge "8.00" is shown, while a
        // charge equal to reallyCharge, or a null or empty charge, keeps it hidden.
        if (repay_history_datas.get(position).getCharge()!=null&&repay_history_datas.get(position).getCharge().length()>0){
            if (!repay_history_datas.get(position).getCharge().equals(repay_history_datas.get(position).getReallyCharge())){
                tv_charge.setText(repay_history_datas.get(position).getCharge());
                fy_charge.setVisibility(View.VISIBLE);
            }else {
                fy_charge.setVisibility(View.GONE);
            }
        }else {
            fy_charge.setVisibility(View.GONE);
        }

        tv_reallyCharge.setText(repay_history_datas.get(position).getReallyCharge());

        // The pair is shown as "payNum-repayNum", for example "2-1".
        tv_repayModel.setText(repay_history_datas.get(position).getPayNum()+"-"+repay_history_datas.get(position).getRepayNum());

        String repayDays = repay_history_datas.get(position).getRepayDays();
        // repayDays, payNum and repayNum must be integer strings, or Integer.valueOf throws.
        // payNum and repayNum are per-day counts scaled by the days; for example, 3 days with 2
        // and 1 gives "3天6笔消费3笔还款".
        int days = Integer.valueOf(repay_history_datas.get(position).getRepayDays());
        int payNum = Integer.valueOf(repay_history_datas.get(position).getPayNum())*days;
        int RepayNum = Integer.valueOf(repay_history_datas.get(position).getRepayNum())*days;
        tv_Info.setText("计划配置："+repayDays+"天"+payNum+"笔消费"+RepayNum+"笔还款");

        // Status codes 0 to 4 each map to a label and its color.
        switch (repay_history_datas.get(position).getStatus()){
            case 0:
                Tv_State.setText("未启动");
                Tv_State.setTextColor(Color.parseColor("#F55014"));
                break;
            case 1:
                Tv_State.setText("进行中");
                Tv_State.setTextColor(Color.parseColor("#1996FC"));
                break;
            case 2:
                Tv_State.setText("已完成");
                Tv_State.setTextColor(Color.parseColor("#09C91E"));
                break;
            case 3:
                Tv_State.setText("异常");
                Tv_State.setTextColor(Color.parseColor("#EB1731"));
                break;
            case 4:
                Tv_State.setText("已关闭");
                Tv_State.setTextColor(Color.parseColor("#BFBFBF"));
                break;
        }

        return convertView;
    }


}
