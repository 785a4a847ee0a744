/*
 * Fills one record row of the plan-detail inner list: an icon and title chosen by isRepay, the
 * amount, fee, plan time, order number, an optional completion time, and a status label with its
 * color. Rows are recycled, so every view is set on each bind, and the copy button's listener is
 * replaced each time so that it reads the current position. The copy action passes the order
 * number to Copy_Util and then shows a success toast through Util_Toast.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Info_Task_List_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Copy_Util;
import com.bridera.easypay.Widget.Util_Toast;

import java.util.ArrayList;

public class Repay_Plan_Info_Task_List_Adapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, as passed in by Repay_Plan_Info_Task_Adapter for one parent
     * item.
     */
    private ArrayList<Repay_Plan_Info_Task_List_Data>repay_plan_info_task_List_datas;

    public Repay_Plan_Info_Task_List_Adapter(Context context, ArrayList<Repay_Plan_Info_Task_List_Data>repay_plan_info_task_List_data) {
        this.context = context;
        this.repay_plan_info_task_List_datas=repay_plan_info_task_List_data;
    }

    @Override
    public int getCount() {
        return repay_plan_info_task_List_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return repay_plan_info_task_List_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_repay_plan_info_list_task,parent,false);
        }
        ImageView imgv_icon=(ImageView)convertView.findViewById(R.id.imgv_icon);
        TextView tv_productName=(TextView)convertView.findViewById(R.id.tv_productName);
        TextView tv_charge=(TextView)convertView.findViewById(R.id.tv_charge);
        TextView tv_totalFee=(TextView)convertView.findViewById(R.id.tv_totalFee);
        TextView tv_status=(TextView)convertView.findViewById(R.id.tv_status);
        TextView tv_createTime=(TextView)convertView.findViewById(R.id.tv_createTime);
        TextView tv_confirmTime=(TextView)convertView.findViewById(R.id.tv_confirmTime);
        TextView tv_orderNo=(TextView)convertView.findViewById(R.id.tv_orderNo);

        // Setting a new listener on every bind replaces the one left on a recycled row, so the
        // click uses this call's position.
        final Button btn_Copy=(Button)convertView.findViewById(R.id.btn_Copy);
        btn_Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order number is read from the shared list when the button is clicked, not
                // when the row is bound.
                Copy_Util.copy(repay_plan_info_task_List_datas.get(position).getOrderNo(), context);
                Util_Toast.ToastShow_Success(context,"复制成功");
            }
        });
        //是否还款 0消费 1还款
        if(repay_plan_info_task_List_datas.get(position).getIsRepay().equals("0")){
            // Reached only when isRepay equals "0", which marks a consumption; any other value
            // takes the repayment branch with its own icon and the fixed title "还款".
            imgv_icon.setBackgroundResource(R.mipmap.repayment_icon_consumption);
            if(repay_plan_info_task_List_datas.get(position).getProductName()!=null && repay_plan_info_task_List_datas.get(position).getProductName().length()>0){
                tv_productName.setText(repay_plan_info_task_List_datas.get(position).getProductName());
            }else{
                // A null or empty productName falls back to the generic consumption title.
                tv_productName.setText("消费");
            }

        }else{
            imgv_icon.setBackgroundResource(R.mipmap.repayment_icon_repayment);
            tv_productName.setText("还款");
        }

        //消费|还款金额
        tv_totalFee.setText("￥"+repay_plan_info_task_List_datas.get(position).getTotalFee());
        //手续费
        tv_charge.setText("手续费  ："+"￥"+repay_plan_info_task_List_datas.get(position).getCharge());
        //计划时间
        tv_createTime.setText("计划时间："+repay_plan_info_task_List_datas.get(position).getCreateTime());
        //订单号
        tv_orderNo.setText("订单号  ："+repay_plan_info_task_List_datas.get(position).getOrderNo());
        //完成时间
        if(repay_plan_info_task_List_datas.get(position).getConfirmTime()!=null && repay_plan_info_task_List_datas.get(position).getConfirmTime().length()>0){
            // The completion time is shown only when it is non-empty; otherwise the view is GONE,
            // so the row collapses instead of showing a blank line or a recycled row's time.
            tv_confirmTime.setVisibility(View.VISIBLE);
            tv_confirmTime.setText("完成时间："+repay_plan_info_task_List_datas.get(position).getConfirmTime());
        }else{
            tv_confirmTime.setVisibility(View.GONE);
        }

        //0待处理 1支付中 2已完成 3异常 4已关闭
        switch (Integer.valueOf(repay_plan_info_task_List_datas.get(position).getStatus())){
            // Integer.valueOf parses the status, so it must be a decimal integer string such as
            // "2"; a non-numeric string throws NumberFormatException. Each of the codes 0 to 4
            // sets both the label and the color.
            case 0:
                tv_status.setText("待处理");
                tv_status.setTextColor(Color.parseColor("#F55014"));
                break;
            case 1:
                tv_status.setText("支付中");
                tv_status.setTextColor(Color.parseColor("#1996FC"));
                break;
            case 2:
                tv_status.setText("已完成");
                tv_status.setTextColor(Color.parseColor("#09C91E"));
                break;
            case 3:
                tv_status.setText("异常");
                tv_status.setTextColor(Color.parseColor("#EB1731"));
                break;
            case 4:
                tv_status.setText("已关闭");
                tv_status.setTextColor(Color.parseColor("#BFBFBF"));
                break;
            // Codes outside 0 to 4 set nothing, so the status view keeps the text and color it had
            // before.
            default:break;
        }


        return convertView;
    }
}
