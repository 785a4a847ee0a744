/*
 * Builds one list item per Pay_PayType_Data entry. Each item has a label and icon chosen from the
 * entry's type string, plus an inner ListView that shows that entry's sub-rows through
 * Pay_PayType_List_Adapter. After its adapter is set, the inner list is passed to
 * LvHeightUtil.setListViewHeightBasedOnChildren.
 */
package com.bridera.easypay.Module.Pay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.Module.Pay.Data.Pay_PayType_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.LvHeightUtil;

import java.util.ArrayList;

public class Pay_PayType_Adapter extends BaseAdapter {

    private ArrayList<Pay_PayType_Data> pay_payType_datas;
    private Context context;
    /**
     * Holds the inner adapter of the row built most recently; every getView call replaces it.
     */
    private Pay_PayType_List_Adapter pay_payType_list_adapter;


    public Pay_PayType_Adapter(Context context, ArrayList<Pay_PayType_Data> data) {
        this.context = context;
        this.pay_payType_datas = data;
    }

    @Override
    public int getCount() {
        return pay_payType_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return pay_payType_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pay_paytype, parent, false);
        }
        TextView tv_PayType = convertView.findViewById(R.id.tv_PayType);
            ImageView imgv_PayTypeIco = convertView.findViewById(R.id.imgv_PayTypeIco);
            // Each known type string (wxpay, alipay, chinapay, jdpay, qqpay) sets a fixed label
            // and icon. Any other type sets neither, so a reused row keeps what it showed before.
            if(pay_payType_datas.get(position).getType().equals("wxpay")){
                tv_PayType.setText("微信");
                imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_wechat);}
            else if(pay_payType_datas.get(position).getType().equals("alipay")){ tv_PayType.setText("支付宝");
                imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_alipay);}
            else if(pay_payType_datas.get(position).getType().equals("chinapay")){ tv_PayType.setText("银联在线");
                imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_unionpay);}
            else if(pay_payType_datas.get(position).getType().equals("jdpay")){ tv_PayType.setText("京东钱包");
                imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_jdpay);}
            else if(pay_payType_datas.get(position).getType().equals("qqpay")){ tv_PayType.setText("QQ钱包");
                imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_qqpay);}

        ListView lv_PayTpye= convertView.findViewById(R.id.lv_PayTpye);
            // Each call makes a new inner adapter over this entry's own sub-row list. The adapter
            // must be set before the height call below, so that call sees the new rows.
            pay_payType_list_adapter = new Pay_PayType_List_Adapter(context, pay_payType_datas.get(position).getPay_payType_list_datas());
            lv_PayTpye.setAdapter(pay_payType_list_adapter);
            LvHeightUtil.setListViewHeightBasedOnChildren(lv_PayTpye);


        return convertView;

    }

}
