/*
 * Shows a preview of a repayment plan that arrives as a JSON string in the "data" intent extra,
 * and lets the user start it. InitView binds the views and calls InitData, which groups the plan's
 * entries by the day part of createTime into list sections, fills a header with summary figures,
 * and computes MaxFee and StartTime. Those two fields and planId are shared with the start path in
 * onClick: a confirmation dialog quotes them, then repayplanstart posts planId and routes the
 * server's status code on the UI thread.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Savings_Activity;
import com.bridera.easypay.Module.RePay.Adapter.Repay_Plan_Preview_Adapter;
import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Preview_Data;
import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Preview_List_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.String_Util;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Repay_Plan_Previre_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Editor;
    private Intent intent;
    private JSONObject jsonObject;
    private Repay_Plan_Preview_Adapter repay_plan_preview_adapter;
    private View convertView;
    private TextView tv_Info, tv_levelsRate, tv_totalFee, tv_reallyCharge, tv_charge, tv_High_Fee;
    /**
     * One section per distinct day, built in the order each day first appears in the "data" array;
     * this is what the adapter shows.
     */
    private ArrayList<Repay_Plan_Preview_Data> Repay_Plan_Preview_Datas = new ArrayList<>();
    private ListView lv_Record;
    private TextView tv_Start;
    /**
     * Stays empty if the plan JSON has no "id", and is then posted as an empty value when the plan
     * is started.
     */
    private String planId = "";
    private Double totalFee = 0.0, High_Fee = 0.0;
    /**
     * MaxtotalFeeList is the largest run of consumption totals found in InitData; MaxChargelist is
     * the charge sum of that same run, not a separate maximum.
     */
    private Double MaxtotalFeeList = 0.0, MaxChargelist = 0.0;
    /**
     * Computed once in InitData and quoted in the start dialog, so it must be set before the user
     * can press start.
     */
    private Double MaxFee = 0.0;
    private Double charge = 0.0;
    private String StartTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before InitView, because InitView looks up the list, title
        // and buttons from it.
        setContentView(R.layout.activity_repay_plan_preview);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        // The summary header is inflated on its own with no parent, so its text views are found
        // here rather than in the activity layout; it is attached to the list in InitData.
        convertView = LayoutInflater.from(Repay_Plan_Previre_Activity.this).inflate(R.layout.activity_repay_plan_preview_view, null, false);
        tv_Info = (TextView) convertView.findViewById(R.id.tv_Info);
        tv_levelsRate = (TextView) convertView.findViewById(R.id.tv_levelsRate);
        tv_totalFee = (TextView) convertView.findViewById(R.id.tv_totalFee);
        tv_reallyCharge = (TextView) convertView.findViewById(R.id.tv_reallyCharge);
        tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);
        tv_High_Fee = (TextView) convertView.findViewById(R.id.tv_High_Fee);

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("计划预览");
        tv_Editor = (TextView) findViewById(R.id.tv_Editor);
        tv_Editor.setOnClickListener(this);
        tv_Start = (TextView) findViewById(R.id.tv_Start);
        tv_Start.setOnClickListener(this);
        lv_Record = (ListView) findViewById(R.id.lv_Record);
        InitData();
    }

    /**
     * Returns the text before the first space, so a "day time" stamp compares by day only; a value
     * with no space is returned whole.
     */
    private String Spit(String data) {
        String[] datas = data.split(" ");
        return datas[0];
    }

    private void InitData() {
        try {

            // The extra must hold an object with a "data" array and a "plan" object; any
            // JSONException skips the rest of this method, leaving the header unfilled and MaxFee
            // at 0.0.
            jsonObject = new JSONObject(intent.getStringExtra("data"));
            JSONArray data1 = jsonObject.getJSONArray("data");
            ArrayList<String> strings = new ArrayList<>();


//            数据分组
            for (int i = 0; i < data1.length(); i++) {
                boolean isPush = false;
                for (int j = 0; j < strings.size(); j++) {
                    if (Spit(data1.getJSONObject(i).getString("createTime"))
                            .equals(Spit(strings.get(j)))) {
                        isPush = true;
                        break;
                    }
                }
                if (!isPush) {
                    strings.add(data1.getJSONObject(i).getString("createTime"));
                }
            }
            Repay_Plan_Preview_Datas.clear();
            // Second pass: for each kept day, collects every entry with that day in original array
            // order, so the sections and the entries inside them keep the JSON order.
            for (int i = 0; i < strings.size(); i++) {
                ArrayList<Repay_Plan_Preview_List_Data> repay_plan_preview_list_data = new ArrayList<Repay_Plan_Preview_List_Data>();
                for (int j = 0; j < data1.length(); j++) {
                    if (Spit(data1.getJSONObject(j).getString("createTime"))
                            .equals(Spit(strings.get(i)))) {
                        JSONObject jsonObject = data1.getJSONObject(j);
                        Repay_Plan_Preview_List_Data repay_plan_preview_data = new Repay_Plan_Preview_List_Data(jsonObject);
                        repay_plan_preview_list_data.add(repay_plan_preview_data);
                    }
                }
                Repay_Plan_Preview_Data repay_plan_preview_data = new Repay_Plan_Preview_Data(strings.get(i), repay_plan_preview_list_data);
                Repay_Plan_Preview_Datas.add(repay_plan_preview_data);
            }
            repay_plan_preview_adapter = new Repay_Plan_Preview_Adapter(Repay_Plan_Previre_Activity.this, Repay_Plan_Preview_Datas);
            lv_Record.setAdapter(repay_plan_preview_adapter);
            lv_Record.addHeaderView(convertView);


            // This jsonObject is the parsed extra, because the local of the same name inside the
            // loop above is out of scope here.
            JSONObject plan = jsonObject.getJSONObject("plan");
            Log.d("请求plan", plan + "");

            if (!plan.isNull("id")) {
                planId = plan.getString("id");

            }
            // The rate line is shown only when both the rate and the fixed charge are present.
            if (!plan.isNull("levelsRate") && !plan.isNull("levelsCharge")) {
                tv_levelsRate.setText("万" + plan.getString("levelsRate") + "+" + plan.getString("levelsCharge"));
            }
            if (!plan.isNull("reallyCharge")) {
                tv_reallyCharge.setText("￥" + plan.getString("reallyCharge"));
            }
            if (!plan.isNull("charge")) {
                tv_charge.setText("￥" + plan.getString("charge"));
                charge = plan.getDouble("charge");
            }
            // The plain charge is hidden when its text matches the real charge, so an equal value
            // appears once.
            if (tv_reallyCharge.getText().toString().equals(tv_charge.getText().toString())) {
                tv_charge.setVisibility(View.GONE);
            }

            // Sums totalFee over entries whose isRepay is "0"; for example 100 and 200 on such
            // entries plus one repayment entry give 300.
            totalFee = 0.0;
            for (int i = 0; i < data1.length(); i++) {

                JSONObject jsonObject = data1.getJSONObject(i);


                if (jsonObject.getString("isRepay").equals("0")) {
                    Double Fee = jsonObject.getDouble("totalFee");
                    totalFee = totalFee + Fee;

                }
            }
            tv_totalFee.setText("￥" + String_Util.DecimalFormat(totalFee));


            // The counts are per-day figures times days, so repayDays 3, payNum 2 and repayNum 1
            // give "3天 6笔消费 3笔还款"; all three values must be integer strings.
            if (!plan.isNull("payNum") && !plan.isNull("repayNum") && !plan.isNull("repayDays")) {
                tv_Info.setText(plan.getString("repayDays") + "天  " + (Integer.valueOf(plan.getString("repayDays")) * Integer.valueOf(plan.getString("payNum"))) + "笔消费  " + (Integer.valueOf(plan.getString("repayDays")) * Integer.valueOf(plan.getString("repayNum"))) + "笔还款");
            }

//            每组内累计还款前的消费，取最大的一段
            for (int i = 0; i < Repay_Plan_Preview_Datas.size(); i++) {
                // StartTime comes from the first section's day, read as dash-separated fields with
                // month and day in the second and third positions, so a day "Y-03-07" becomes
                // "03月07日".
                if (i == 0) {
                    String[] strings1 = Repay_Plan_Preview_Datas.get(i).getCreateTime().split(" ")[0].split("-");
                    StartTime = strings1[1] + "月" + strings1[2] + "日";
                }
                // Running sums restart for each day, so a run of consumptions never crosses from
                // one day into the next.
                Double maxtotalFee = 0.0;
                Double Chargelist = 0.0;
                for (int j = 0; j < Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().size(); j++) {
                    if (Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().get(j).getIsRepay().equals("0")) {
                        Log.d("请求本金 小计前", Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().get(j).getTotalFee() + "-" + Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().get(j).getCharge() + " ===" + maxtotalFee + "-" + Chargelist);
                        maxtotalFee = maxtotalFee + Double.valueOf(Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().get(j).getTotalFee());
                        Chargelist = Chargelist + Double.valueOf(Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().get(j).getCharge());
                        Log.d("请求本金 小计后", Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().get(j).getTotalFee() + "-" + Repay_Plan_Preview_Datas.get(i).getRepay_plan_preview_list_datas().get(j).getCharge() + " ===" + maxtotalFee + "-" + Chargelist);
                    } else {
                        Log.d("请求本金 合计", maxtotalFee + "-" + Chargelist);
                        // The comparison is strict, so when two runs tie, the earlier one and its
                        // charges are kept.
                        if (maxtotalFee > MaxtotalFeeList) {
                            MaxtotalFeeList = maxtotalFee;
                            MaxChargelist = Chargelist;
                        }
                        maxtotalFee = 0.0;
                        Chargelist = 0.0;
                    }
                }
                // Closes the last run of a day, which has no repayment after it to trigger the
                // check above.
                if (maxtotalFee > MaxtotalFeeList) {
                    MaxtotalFeeList = maxtotalFee;
                    MaxChargelist = Chargelist;
                }
            }

            // Peak outlay is the plan charge plus the largest run, less the fees already inside
            // that run; for example charge 50, run total 1000 and run charges 6 give 1044.
            MaxFee = charge + MaxtotalFeeList - MaxChargelist;
            Log.d("请求本金 所需", charge + "-" + MaxtotalFeeList + "-" + MaxChargelist);
            tv_High_Fee.setText("￥" + String_Util.DecimalFormat(MaxFee));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back area and the editor button only close this screen, returning to
            // whatever opened it.
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Editor:
                finish();
                break;
            case R.id.tv_Start:
                // Formats with at least one integer digit and exactly two decimals, so 1044 shows
                // as "1044.00".
                DecimalFormat df = new DecimalFormat("######0.00");
                Normal_Dialog.showNormalDialog(Repay_Plan_Previre_Activity.this
                        , "1. 请确保信用卡余额大于 ¥" + df.format(MaxFee) + "\n2. 计划将于" + StartTime + "启动"
                        , "确认启动", "取消", new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {
                                // The plan is started only from the confirm button; cancelling
                                // only closes the dialog.
                                repayplanstart();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * Posts only planId; the outcome is handled in the callbacks below, which both switch to the
     * UI thread before touching views.
     */
    private void repayplanstart() {
        Map<String, String> param = new HashMap<>();
        param.put("planId", planId);
        Http_Util.Http_Post(EP_Config.GetUrl("/repay/plan/start"), param, Repay_Plan_Previre_Activity.this
                , false
                , true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {

                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The status arrives as a string and is parsed as an
                                        // integer before the switch.
                                        switch (Integer.valueOf(jsonObject.getString("status"))) {
                                            case 200:

                                                // The activity is handed to AppManager before the
                                                // success screen opens, then this screen closes
                                                // itself.
                                                AppManager.addActivity(Repay_Plan_Previre_Activity.this);
                                                ToActivity(Repay_Plan_Success_Activity.class);
                                                finish();
                                                break;
                                            // Status 405 means no savings card is on file;
                                            // confirming opens the add-card screen without
                                            // starting the plan, so the user must press start
                                            // again afterwards.
                                            case 405:

                                                Normal_Dialog.showNormalDialog(Repay_Plan_Previre_Activity.this, "请先添加一张储蓄卡", "确定", "取消", new NormalDialog_InterFace() {
                                                    @Override
                                                    public void onSure(DialogInterface dialog, int which) {
                                                        ToActivity(Mine_AddCard_Valid_Savings_Activity.class);
                                                    }

                                                    @Override
                                                    public void onCancel(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                break;
                                            default:
                                                // Any other status falls back to the server's
                                                // message.
                                                ShowError(Repay_Plan_Previre_Activity.this, jsonObject);
                                                break;
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Network failures go to the base class's error handling, on the
                                // UI thread.
                                NetWorkerror();
                            }
                        });
                    }
                });

    }

    /**
     * org.json returns the text "null" for a JSON null, so that text, like an empty message, falls
     * back to the generic busy notice; a missing "msg" key throws, is only logged, and no toast is
     * shown.
     */
    private static void ShowError(Context context, JSONObject jsonObject) {
        try {
            if (jsonObject.getString("msg").length() > 0 && !jsonObject.getString("msg").equals("null")) {
                Util_Toast.ToastShow_Warn(context, jsonObject.getString("msg"));
            } else {
                Util_Toast.ToastShow_Warn(context, "系统繁忙");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
