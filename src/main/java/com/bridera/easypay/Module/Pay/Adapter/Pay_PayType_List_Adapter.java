/*
 * Shows the sub-rows of one payment type and starts a payment when a row is tapped. getView fills
 * the title and text fields, fades rows whose enable flag is not "1", picks a badge from
 * getFeilvType and attaches a click handler. A tap on an enabled row with a non-empty total fee
 * does one of two things: chinapay rows open Pay_CardList_Activity, and other rows post to
 * /rateorder/pay through Post_RateOrderPay, whose success callback opens Pay_Qcode_Activity with
 * the same row fields. The context is cast to Activity to start screens and to run on the UI
 * thread, so it must be an Activity.
 */
package com.bridera.easypay.Module.Pay.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Pay.Activity.Pay_CardList_Activity;
import com.bridera.easypay.Module.Pay.Activity.Pay_Qcode_Activity;
import com.bridera.easypay.Module.Pay.Data.Pay_PayType_List_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Pay_PayType_List_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Pay_PayType_List_Data> pay_payType_list_datas;

    /**
     * When Pay_PayType_Adapter builds this adapter, the list is the one that entry returns from
     * getPay_payType_list_datas, held as the same object.
     */
    public Pay_PayType_List_Adapter(Context context, ArrayList<Pay_PayType_List_Data> data) {

        this.context = context;
        this.pay_payType_list_datas = data;
    }

    @Override
    public int getCount() {
        return pay_payType_list_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return pay_payType_list_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position is final because the click listener, and Post_RateOrderPay after it, read the
     * row at that position later, when the row is tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pay_paytype_list, parent, false);
        }

        // The title, text3 and text4 are hidden on every call because the row may be recycled.
        // Each one is shown again below only when its value is not null.
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);

        TextView tv_text1 = convertView.findViewById(R.id.tv_text1);
        TextView tv_text2 = convertView.findViewById(R.id.tv_text2);
        TextView tv_text3 = convertView.findViewById(R.id.tv_text3);
        tv_text3.setVisibility(View.GONE);
        TextView tv_text4 = convertView.findViewById(R.id.tv_text4);
        tv_text4.setVisibility(View.GONE);
        tv_text1.setText(pay_payType_list_datas.get(position).getText1());
        tv_text2.setText(pay_payType_list_datas.get(position).getText2());

        // The title gets a full-width colon appended, and text3 is padded with a run of trailing
        // spaces before it is shown.
        if(pay_payType_list_datas.get(position).getTitle()!=null){tv_title.setVisibility(View.VISIBLE);tv_title.setText(pay_payType_list_datas.get(position).getTitle()+"：");}
        if(pay_payType_list_datas.get(position).getText3()!=null){tv_text3.setVisibility(View.VISIBLE);tv_text3.setText(pay_payType_list_datas.get(position).getText3()+"                                  ");}
        if(pay_payType_list_datas.get(position).getText4()!=null){ tv_text4.setVisibility(View.VISIBLE);tv_text4.setText(pay_payType_list_datas.get(position).getText4());}

        TextView tv_ico = convertView.findViewById(R.id.tv_ico);
        TextView tv_enter = convertView.findViewById(R.id.tv_enter);
        // Defaults are set first so a recycled row does not keep the alpha and colors of the row
        // it showed before; the enable branch below then overwrites them.
        tv_ico.setAlpha(1f);

        tv_enter.setAlpha(1f);
        tv_title.setTextColor(Color.parseColor("#525A66"));
        tv_text1.setTextColor(Color.parseColor("#525A66"));
        tv_text2.setTextColor(Color.parseColor("#525A66"));

        // Only the exact string "1" counts as enabled. Any other value draws the badge and enter
        // view at half alpha and sets all five texts to one muted color.
        if (pay_payType_list_datas.get(position).getEnable().equals("1")) {
            tv_ico.setAlpha(1f);
            tv_enter.setAlpha(1f);
            tv_title.setTextColor(Color.parseColor("#525A66"));
            tv_text1.setTextColor(Color.parseColor("#525A66"));
            tv_text2.setTextColor(Color.parseColor("#7A8799"));
            tv_text3.setTextColor(Color.parseColor("#525A66"));
            tv_text4.setTextColor(Color.parseColor("#2152D9"));
        } else {
            tv_ico.setAlpha(0.5f);
            tv_enter.setAlpha(0.5f);
            tv_title.setTextColor(Color.parseColor("#A3B4CC"));
            tv_text1.setTextColor(Color.parseColor("#A3B4CC"));
            tv_text2.setTextColor(Color.parseColor("#A3B4CC"));
            tv_text3.setTextColor(Color.parseColor("#A3B4CC"));
            tv_text4.setTextColor(Color.parseColor("#A3B4CC"));
        }

        // The badge starts with the type "1" look, so a value outside "1" to "4" still gets that
        // badge and not the one left in a recycled row.
        tv_ico.setBackgroundResource(R.drawable.util_shape_blue_min_full);
        tv_ico.setText("费率");
        // Types "2", "3" and "4" each set their own shape and label; type "1" repeats the default.
        if (pay_payType_list_datas.get(position).getFeilvType().equals("1")) {
            tv_ico.setBackgroundResource(R.drawable.util_shape_blue_min_full);
            tv_ico.setText("费率");
        } else if (pay_payType_list_datas.get(position).getFeilvType().equals("2")) {
            tv_ico.setBackgroundResource(R.drawable.util_shape_yellow_min_full);
            tv_ico.setText("封顶");
        } else if (pay_payType_list_datas.get(position).getFeilvType().equals("3")) {
            tv_ico.setBackgroundResource(R.drawable.util_shape_orange_min_full);
            tv_ico.setText("跨境");
        } else if (pay_payType_list_datas.get(position).getFeilvType().equals("4")) {
            tv_ico.setBackgroundResource(R.drawable.util_shape_pink_min_full);
            tv_ico.setText("积分");
        }

        // An empty total fee makes the enter view INVISIBLE, not GONE, so it keeps its space. The
        // same empty check blocks the tap below.
        if (pay_payType_list_datas.get(position).getTotalFee().equals("")) {tv_enter.setVisibility(View.INVISIBLE);} else {tv_enter.setVisibility(View.VISIBLE);}

            LinearLayout ly_PayTpye = convertView.findViewById(R.id.ly_PayTpye);
            // A new listener replaces the one from the row's previous use on each bind, so a tap
            // acts on the current position.
            ly_PayTpye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both conditions are checked again at tap time, so tapping a disabled row or
                    // a row without a total fee does nothing.
                    if (!pay_payType_list_datas.get(position).getTotalFee().equals("") && pay_payType_list_datas.get(position).getEnable().equals("1")){
                        // Only chinapay goes to the card list, with type "2" and the rate fields
                        // passed as extras. Every other pay type posts the order at once.
                        if(pay_payType_list_datas.get(position).getPayType().equals("chinapay"))
                        {
                            Intent intent_Pay_CardList_Activity = new Intent();
                            intent_Pay_CardList_Activity.setClass(context, Pay_CardList_Activity.class);
                            intent_Pay_CardList_Activity.putExtra("type", "2");
                            intent_Pay_CardList_Activity.putExtra("totalFee", pay_payType_list_datas.get(position).getTotalFee());
                            intent_Pay_CardList_Activity.putExtra("rateId", pay_payType_list_datas.get(position).getId());
                            intent_Pay_CardList_Activity.putExtra("receiveBankId",pay_payType_list_datas.get(position).getReceiveBankId() );
                            intent_Pay_CardList_Activity.putExtra("settleType", pay_payType_list_datas.get(position).getSettleType() );
                            ((Activity) context).startActivity(intent_Pay_CardList_Activity);
                        }
                        else
                        {
                            Post_RateOrderPay(position);
                        }
                    }
                }
            });

        return convertView;
    }


    /**
     * Posts the order for one row to /rateorder/pay, with the current user id and location;
     * payBankId is sent empty. The reply arrives through callbacks, and both callbacks switch to
     * the UI thread through the Activity before they show anything or start a screen.
     */
    private void Post_RateOrderPay(final int position){

        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("totalFee", pay_payType_list_datas.get(position).getTotalFee());
        param.put("rateId", pay_payType_list_datas.get(position).getId());
        param.put("payBankId", "");
        param.put("receiveBankId",pay_payType_list_datas.get(position).getReceiveBankId() );
        param.put("settleType", pay_payType_list_datas.get(position).getSettleType() );
        param.put("lng", EP_Application.getLng());
        param.put("lat", EP_Application.getLat());
        Http_Util.Http_Post(EP_Config.GetUrl("/rateorder/pay"), param, context, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {

                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent =new Intent();
                            intent.setClass(context, Pay_Qcode_Activity.class);
                            // The row is read again by its position when the runnable runs, so the
                            // list must still hold that row at that time.
                            intent.putExtra("totalFee", pay_payType_list_datas.get(position).getTotalFee());
                            intent.putExtra("rateId", pay_payType_list_datas.get(position).getId());
                            intent.putExtra("receiveBankId",pay_payType_list_datas.get(position).getReceiveBankId() );
                            intent.putExtra("settleType", pay_payType_list_datas.get(position).getSettleType() );
                            intent.putExtra("Type", pay_payType_list_datas.get(position).getPayType() );
                            ((Activity) context).startActivity(intent);
                        }

                    });


                } catch (Exception e) {
                    // Only exceptions thrown while posting the runnable end up here. Exceptions
                    // inside run happen later, on the UI thread, and this block does not catch
                    // them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_NetWorkerror(context);
                    }
                });
            }
        });

    }


}
