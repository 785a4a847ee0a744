/*
 * Bottom sheet that lists settlement-time options for a card payment and forwards the chosen one.
 * On creation it binds an adapter to pay_chooseTime_datas and requests /user/levels/feilv/
 * followed by the user id. The response replaces that list with one Pay_ChooseTime_Data per
 * element and refreshes the adapter. Tapping a row starts Pay_PayType_Activity with the card id,
 * the total fee and that row's settleType, then closes the sheet. The context must be an Activity
 * because the callbacks cast it to run on the UI thread.
 */
package com.bridera.easypay.Module.Pay.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Pay.Activity.Pay_PayType_Activity;
import com.bridera.easypay.Module.Pay.Adapter.Pay_ChooseTime_Adapter;
import com.bridera.easypay.Module.Pay.Data.Pay_ChooseTime_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pay_Choose_Time_Dialog extends BottomSheetDialog implements View.OnClickListener
{
    private TextView                      tv_cancel;
    private ListView                      lv_ChooseTime;
    private Pay_ChooseTime_Adapter        pay_chooseTime_adapter;
    /**
     * The adapter and the response handler share this one list, so it is changed in place and
     * never replaced.
     */
    private ArrayList<Pay_ChooseTime_Data> pay_chooseTime_datas = new ArrayList<>();
    private Context                       context;
    /**
     * CardId and totalFee are passed through unchanged as intent extras of the same names.
     */
    private String CardId;
    private String totalFee;

    public Pay_Choose_Time_Dialog(Context context, String CardId, String totalFee)
    {
        super(context);
        this.context = context;
        this.CardId = CardId;
        this.totalFee = totalFee;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content is set, the views are bound and the request is started before super.onCreate
        // runs.
        setContentView(R.layout.dialog_pay_choosetime);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView()
    {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        lv_ChooseTime = (ListView) findViewById(R.id.lv_ChooseTime);
        // The list is still empty here; rows appear only after the response refreshes the adapter.
        pay_chooseTime_adapter = new Pay_ChooseTime_Adapter(context, pay_chooseTime_datas);
        lv_ChooseTime.setAdapter(pay_chooseTime_adapter);

        lv_ChooseTime.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 跳转到支付方式
                Intent intent_Pay_PayType_Activity = new Intent();
                intent_Pay_PayType_Activity.setClass(context, Pay_PayType_Activity.class);
                intent_Pay_PayType_Activity.putExtra("CardId", CardId);
                intent_Pay_PayType_Activity.putExtra("totalFee", totalFee);
                // Only settleType comes from the tapped row; for position 1 it is the settleType
                // of the second list element.
                intent_Pay_PayType_Activity.putExtra("settleType", pay_chooseTime_datas.get(position).getSettleType());
                context.startActivity(intent_Pay_PayType_Activity);
                dismiss();
            }
        });

        Getuserlevelsfeilv();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取结算时间费率接口
     */
    private void Getuserlevelsfeilv()
    {
        // The user id is appended to the path rather than sent as a parameter.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/levels/feilv/" + EP_Application.getUserId_2()), context, true, true, new HttpResult_InterFace()
        {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject)
            {
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The array is read before the clear, so a response without list
                            // leaves the current rows in place.
                            JSONArray list = jsonObject.getJSONArray("list");
                            // Clearing first keeps a repeated response from duplicating rows.
                            pay_chooseTime_datas.clear();
                            for (int i = 0; i < list.length(); i++)
                            {
                                // This local jsonObject shadows the response object inside the
                                // loop; here it is one list element.
                                JSONObject jsonObject = list.getJSONObject(i);
                                Pay_ChooseTime_Data pay_chooseTime_data = new Pay_ChooseTime_Data(jsonObject);
                                pay_chooseTime_datas.add(pay_chooseTime_data);
                            }
                            // Runs only if every element parses. If element i fails, rows 0 to i-1
                            // are already in the list, but the adapter is not notified.
                            pay_chooseTime_adapter.notifyDataSetChanged();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A network failure shows a toast and leaves the list as it was.
                        Util_Toast.ToastShow_NetWorkerror(context);
                    }
                });
            }
        });
    }
}
