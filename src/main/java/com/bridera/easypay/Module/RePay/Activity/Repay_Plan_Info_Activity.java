/*
 * Shows one repayment plan: it loads the plan and its tasks from the server using the launching
 * planId extra, fills the summary views, and reveals only the action buttons that fit the plan's
 * status. repayplandetail runs at start-up and again after a restart or close. It sets the id
 * field that the copy, restart, close and delete requests and the error screen depend on, and the
 * charge field that InitData reads afterwards. Close, restart and delete each confirm in a dialog,
 * call a /repay/plan endpoint, then refresh or finish. Copy needs coordinates: cached ones are
 * used when present, otherwise location permission is checked and the device is located before the
 * copy request, whose status picks the next screen or dialog.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Pay_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Savings_Activity;
import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Info_Task_Data;
import com.bridera.easypay.Module.RePay.Data.Repay_Plan_Info_Task_List_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.GaodeMap.GaodeMapUtil;
import com.bridera.easypay.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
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

/**
 * One onClick handles every clickable layout registered in InitView, dispatching on the view id.
 */
public class Repay_Plan_Info_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Title, tv_startDate, tv_First_startDate, tv_totalFee, tv_High_Fee, tv_startDate_endDate, tv_Info, tv_charge,
    tv_id, tv_levelsRate, tv_reallyCharge, tv_States;
    private LinearLayout ly_Back, ly_task_list, ly_Empty, ly_Exit_Plan, ly_ReStart_Plan, ly_Delete_Plan, ly_Error_Plan, ly_Copy_Plan
    ,ly_tv_status_Time;
    private TextView tv_status_Time_Title,tv_status_Time;
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches on it to
     * route the result back into the copy flow.
     */
    private static final int MY_PERMISSIONS_LOCATION = 2;
    /**
     * The launching intent, kept so its planId extra can be read again on each detail refresh and
     * when opening the task list.
     */
    private Intent intent;
    /**
     * Address holds the country of the last location fix; id stays empty until a detail response
     * supplies the plan id.
     */
    private String Address = "", id = "";
    /**
     * Receives the whole detail response as text on each refresh.
     */
    private String data;
    /**
     * totalFee is recomputed from zero on every detail response; charge keeps the last plan charge
     * read and is used by InitData for the highest-fee figure.
     */
    private Double totalFee = 0.00, High_Fee = 0.00, charge = 0.00;
    /**
     * Day groups of tasks built by InitData; cleared there on each rebuild so repeated refreshes
     * do not append duplicates.
     */
    private ArrayList<Repay_Plan_Info_Task_Data> repay_plan_info_task_datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because its findViewById calls find nothing
        // without it; the superclass onCreate runs only after the views are bound.
        setContentView(R.layout.activity_repay_plan_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        // Assigned first because repayplandetail, called at the end of this method, reads the
        // planId extra from it.
        intent = getIntent();
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("计划详情");

        tv_First_startDate = (TextView) findViewById(R.id.tv_First_startDate);
        tv_Info = (TextView) findViewById(R.id.tv_Info);
        tv_totalFee = (TextView) findViewById(R.id.tv_totalFee);
        tv_High_Fee = (TextView) findViewById(R.id.tv_High_Fee);
        ly_task_list = (LinearLayout) findViewById(R.id.ly_task_list);
        ly_task_list.setOnClickListener(this);

        tv_States = (TextView) findViewById(R.id.tv_States);
        tv_startDate = (TextView) findViewById(R.id.tv_startDate);
        tv_levelsRate = (TextView) findViewById(R.id.tv_levelsRate);
        tv_reallyCharge = (TextView) findViewById(R.id.tv_reallyCharge);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_startDate_endDate = (TextView) findViewById(R.id.tv_startDate_endDate);

        ly_Empty = (LinearLayout) findViewById(R.id.ly_Empty);
        // All action layouts start hidden; only a detail response reveals the ones that match the
        // plan's status.
        ly_Empty.setVisibility(View.GONE);
        ly_Exit_Plan = (LinearLayout) findViewById(R.id.ly_Exit_Plan);
        ly_Exit_Plan.setVisibility(View.GONE);
        ly_Exit_Plan.setOnClickListener(this);
        ly_Error_Plan = (LinearLayout) findViewById(R.id.ly_Error_Plan);
        ly_Error_Plan.setVisibility(View.GONE);
        ly_Error_Plan.setOnClickListener(this);
        ly_ReStart_Plan = (LinearLayout) findViewById(R.id.ly_ReStart_Plan);
        ly_ReStart_Plan.setVisibility(View.GONE);
        ly_ReStart_Plan.setOnClickListener(this);
        ly_Copy_Plan = (LinearLayout) findViewById(R.id.ly_Copy_Plan);
        ly_Copy_Plan.setVisibility(View.GONE);
        ly_Copy_Plan.setOnClickListener(this);
        ly_Delete_Plan = (LinearLayout) findViewById(R.id.ly_Delete_Plan);
        ly_Delete_Plan.setVisibility(View.GONE);
        ly_Delete_Plan.setOnClickListener(this);
        ly_tv_status_Time = (LinearLayout) findViewById(R.id.ly_tv_status_Time);
        // The completion or close time row stays hidden unless the plan status is completed or
        // closed.
        ly_tv_status_Time.setVisibility(View.GONE);
        tv_status_Time_Title = (TextView)findViewById(R.id.tv_status_Time_Title);
        tv_status_Time =(TextView)findViewById(R.id.tv_status_Time);
        // First load of the plan; the views above must already be bound because the response
        // handler writes to them.
        repayplandetail();
    }

    /**
     * Runs before every detail request so that buttons left over from the previous status
     * disappear once a restart or close changes it.
     */
    private void InVisible() {
        ly_Empty.setVisibility(View.GONE);
        ly_Exit_Plan.setVisibility(View.GONE);
        ly_Error_Plan.setVisibility(View.GONE);
        ly_ReStart_Plan.setVisibility(View.GONE);
        ly_Copy_Plan.setVisibility(View.GONE);
        ly_Delete_Plan.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_task_list:
                Intent intent = new Intent();
                intent.setClass(Repay_Plan_Info_Activity.this, Repay_Plan_Info_Task_Activity.class);
                // this.intent reaches the field, since the local intent shadows it; the task list
                // gets the same planId the detail request used, not the id field.
                intent.putExtra("planId", this.intent.getStringExtra("planId"));
                startActivity(intent);
                break;
            case R.id.ly_Exit_Plan:
                Normal_Dialog.showNormalDialog(Repay_Plan_Info_Activity.this, "关闭计划后，将不会继续执行计划任务，是否确认关闭？", "确认关闭", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // The request is asynchronous, so the dialog closes at once and the
                        // refresh happens in the request callback.
                        repayplanclose();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ly_Error_Plan:
                Intent intent1 = new Intent();
                intent1.setClass(Repay_Plan_Info_Activity.this, Repay_Error_Info_Activity.class);
                // The error screen receives the plan id under the key orderNo.
                intent1.putExtra("orderNo", id);
                startActivity(intent1);
                break;
            case R.id.ly_ReStart_Plan:
                Normal_Dialog.showNormalDialog(Repay_Plan_Info_Activity.this, "请注意！！！请确保异常已经解决，若未解决频繁请求恢复，将对你的卡有严重影响，请谨慎操作！", "确认恢复", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        repayplanrestart();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ly_Copy_Plan:
                Normal_Dialog.showNormalDialog(Repay_Plan_Info_Activity.this, "将复制此计划参数，提交下一阶段计划", "复制启动", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // Greyed and disabled to block a second copy submission. It is re-enabled
                        // when the copy request ends, or when locating fails, is refused or reports
                        // another country.
                        ly_Copy_Plan.setEnabled(false);
                        ly_Copy_Plan.setAlpha(0.5f);
                        // A "-1" in either coordinate means no cached location; both must be set
                        // for the cached pair to be sent without locating again.
                        if(!EP_Application.getLat().equals("-1")&&!EP_Application.getLng().equals("-1")){
                            repayplancopy(EP_Application.getLng(), EP_Application.getLat());
                        }else{
                            //获取定位
                            if (Build.VERSION.SDK_INT >= 23) {
                                int check_ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(Repay_Plan_Info_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                                int check_ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(Repay_Plan_Info_Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                                // Both permissions are requested if either is missing; the answer
                                // comes back through onRequestPermissionsResult with
                                // MY_PERMISSIONS_LOCATION.
                                if (check_ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED || check_ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(Repay_Plan_Info_Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_LOCATION);
                                } else {
                                    GetAddress();
                                }
                            } else {
                                GetAddress();
                            }
                        }
                        // The dialog closes straight away; locating and the copy request carry on
                        // in their own callbacks.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ly_Delete_Plan:
                Normal_Dialog.showNormalDialog(Repay_Plan_Info_Activity.this, "是否确认删除此计划？", "确认删除", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        repayplandelete();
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
     * Requests a location fix through GaodeMapUtil.Get_Point and finishes the copy attempt from
     * its callbacks, switching to the UI thread first because both callbacks change views and show
     * dialogs.
     */
    private void GetAddress() {
        GaodeMapUtil.Get_Point(this, true, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(final AMapLocation amapLocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records the country of the fix, which decides whether the copy may go
                        // ahead.
                        Address = amapLocation.getCountry();
                        // Only a fix whose country matches the fixed Chinese country name
                        // proceeds; its coordinates are cached in EP_Application so later copies
                        // skip locating, and the same values go into the request.
                        if (Address.equals("中国")) {
                            EP_Application.setLng(amapLocation.getLongitude()+"");
                            EP_Application.setLat(amapLocation.getLatitude()+"");
                            Log.d("请求 下一步","开始1");
                            repayplancopy(amapLocation.getLongitude() + "", amapLocation.getLatitude() + "");
                        } else {
                            // Any other country ends this attempt, so the copy button is restored
                            // before the notice is shown.
                            ly_Copy_Plan.setEnabled(true);
                            ly_Copy_Plan.setAlpha(1.0f);
                            Normal_Dialog.showNormalDialog_OnlySure(Repay_Plan_Info_Activity.this, "不支持境外收款", "确定", false, new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fix also ends the attempt; the button comes back and the
                        // dialog's only button leads to the system location settings.
                        ly_Copy_Plan.setEnabled(true);
                        ly_Copy_Plan.setAlpha(1.0f);
                        Normal_Dialog.showNormalDialog_OnlySure(Repay_Plan_Info_Activity.this, "定位失败，请您先打开GPS定位！", "开启", false, new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {
                                // Opens the device location settings through location_server so
                                // the user can switch positioning on.
                                location_server();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {

                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Used when location permission is refused or the prompt returns no result; the copy attempt
     * ends here, so the button is restored and the user is offered the app settings page.
     */
    private void ShowDialog() {
        ly_Copy_Plan.setEnabled(true);
        ly_Copy_Plan.setAlpha(1.0f);
        Normal_Dialog.showNormalDialog(this, "您未允许易起付获取定位权限，您可在系统设置中开启", "去开启", "取消", new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                startAppSettings();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void startAppSettings() {
        // From API 23 the app details page, addressed by a package: URI, is where a refused
        // runtime permission can be granted; on older versions the location settings page is
        // opened instead.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    private void location_server() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_LOCATION: {//定位权限请求
                // An empty grantResults, as happens when the prompt is interrupted, is handled
                // like a refusal; only the first entry, fine location, decides the outcome.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        GetAddress();
                    } else {
                        ShowDialog();
                    }
                } else {
                    ShowDialog();
                }
                break;
            }
        }
    }

    /**
     * Sends the coordinates as lng and lat parameters to /repay/plan/copy/ followed by the plan
     * id, then branches on the status field of the reply.
     */
    private void repayplancopy(String lng, String lat) {
        Map<String, String> param = new HashMap<>();
        param.put("lng", lng);
        param.put("lat", lat);
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/repay/plan/copy/" + id), param, this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The button is restored before the status is examined, so every
                            // server reply, including one that throws JSONException below, ends
                            // the disabled state.
                            ly_Copy_Plan.setEnabled(true);
                            ly_Copy_Plan.setAlpha(1.0f);
                            // The status is read as text and parsed to an int, so a string such as
                            // "200" selects case 200.
                            int status = Integer.valueOf(jsonObject.getString("status"));
                            switch (status) {
                                case 200:
                                    Intent intent = new Intent();
                                    intent.setClass(Repay_Plan_Info_Activity.this, Repay_Plan_Previre_Activity.class);
                                    // The whole reply is handed to the preview screen as a string
                                    // extra named data.
                                    intent.putExtra("data", "" + String.valueOf(jsonObject));
                                    startActivity(intent);
                                    break;
                                // Status 405 leads the user to add a savings card before copying
                                // again.
                                case 405:
                                    Normal_Dialog.showNormalDialog(Repay_Plan_Info_Activity.this, "请先添加一张储蓄卡", "确定", "取消", new NormalDialog_InterFace() {
                                        @Override
                                        public void onSure(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(Repay_Plan_Info_Activity.this, Mine_AddCard_Valid_Savings_Activity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    break;
                                case 406:
                                    // A 406 reply without a url shows nothing; with one, the user
                                    // can open the quick-pay setup page at that address.
                                    if (!jsonObject.isNull("url")) {
                                        Normal_Dialog.showNormalDialog(Repay_Plan_Info_Activity.this, "新卡首次使用此功能，需要先开通快捷支付", "去开通", "取消", new NormalDialog_InterFace() {
                                            @Override
                                            public void onSure(DialogInterface dialog, int which) {
                                                try {
                                                    Intent intent_ImgUrls_Activity = new Intent();
                                                    intent_ImgUrls_Activity.setClass(Repay_Plan_Info_Activity.this, Index_Web_Pay_Activity.class);
                                                    Bundle bundle = new Bundle();
                                                    // The url is read again inside the click callback,
                                                    // which is why this block has its own JSONException
                                                    // handler.
                                                    bundle.putString("href", jsonObject.getString("url"));
                                                    intent_ImgUrls_Activity.putExtras(bundle);
                                                    startActivity(intent_ImgUrls_Activity);
                                                    dialog.dismiss();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onCancel(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    // Every other status is reported through ShowError.
                                    ShowError(Repay_Plan_Info_Activity.this, jsonObject);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ly_Copy_Plan.setEnabled(true);
                        ly_Copy_Plan.setAlpha(1.0f);
                        Util_Toast.ToastShow_Warn(Repay_Plan_Info_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


    /**
     * Shows the server's msg as a warning toast, falling back to a generic busy message when msg
     * is empty or is the literal text null; a reply with no msg key throws JSONException, which is
     * logged, and no toast is shown.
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


    /**
     * Any reply from the restart endpoint is treated as success, with no status check; the detail
     * refresh then redraws the status and buttons for the new state.
     */
    private void repayplanrestart() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/restart/" + id), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        repayplandetail();
                        Util_Toast.ToastShow_Success(Repay_Plan_Info_Activity.this, "重启计划成功");
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Warn(Repay_Plan_Info_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Like restart, any reply counts as success; the refresh afterwards replaces the close button
     * with the buttons for the new status.
     */
    private void repayplanclose() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/close/" + id), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Success(Repay_Plan_Info_Activity.this, "关闭计划成功");
                        repayplandetail();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Warn(Repay_Plan_Info_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * On any reply the plan is taken as deleted and the screen closes, since there is nothing left
     * to show.
     */
    private void repayplandelete() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/delete/" + id), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Success(Repay_Plan_Info_Activity.this, "删除计划成功");
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Warn(Repay_Plan_Info_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


    /**
     * Loads the plan and its task array, sets the status text, colour and buttons, fills the
     * summary fields and the unpaid total, then hands the response to InitData for the day groups
     * and highest fee.
     */
    private void repayplandetail() {
        InVisible();
        // The request uses the planId extra rather than the id field, because id is only known
        // once this response has arrived.
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/detail/" + intent.getStringExtra("planId")), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The field keeps the raw response text; the local JSONArray named
                            // data below shadows it for the rest of this method.
                            data = "" + String.valueOf(jsonObject);
                            JSONObject plan = jsonObject.getJSONObject("plan");
                            Log.d("请求plan", "" + plan);
                            JSONArray data = jsonObject.getJSONArray("data");
                            // A null status leaves the status text and all action buttons
                            // untouched, and so does any value outside 0 to 4, leaving them hidden
                            // after InVisible.
                            if (!plan.isNull("status")) {
                                switch (plan.getInt("status")) {
                                    case 0:
                                        // The first task's time is shown only when the task array
                                        // is non-empty, since data.getJSONObject(0) would throw
                                        // otherwise.
                                        if (data.length() > 0) {
                                            tv_First_startDate.setText("第一笔任务时间" + data.getJSONObject(0).getString("createTime"));
                                        }
                                        ly_Empty.setVisibility(View.VISIBLE);
                                        ly_Exit_Plan.setVisibility(View.VISIBLE);
                                        tv_States.setText("未启动");
                                        tv_States.setTextColor(Color.parseColor("#F55014"));
                                        break;
                                    case 1:
                                        ly_Empty.setVisibility(View.VISIBLE);
                                        tv_First_startDate.setText("任务进行中，请留意任务执行情况");
                                        ly_Exit_Plan.setVisibility(View.VISIBLE);
                                        tv_States.setText("进行中");
                                        tv_States.setTextColor(Color.parseColor("#1996FC"));
                                        break;
                                    case 2:
                                        tv_First_startDate.setText("任务执行完毕，感谢您的支持");
                                        ly_Copy_Plan.setVisibility(View.VISIBLE);
                                        ly_Delete_Plan.setVisibility(View.VISIBLE);
                                        tv_States.setText("已完成");
                                        ly_tv_status_Time.setVisibility(View.VISIBLE);
                                        tv_status_Time_Title.setText("完成时间：");
                                        tv_States.setTextColor(Color.parseColor("#09C91E"));
                                        if(!plan.isNull("completeTime")){
                                            tv_status_Time.setText(plan.getString("completeTime"));
                                        }


                                        break;
                                    case 3:
                                        tv_First_startDate.setText("请及时处理异常，处理完成后，请重启计划");
                                        ly_ReStart_Plan.setVisibility(View.VISIBLE);
                                        ly_Error_Plan.setVisibility(View.VISIBLE);
                                        tv_States.setText("异常");
                                        tv_States.setTextColor(Color.parseColor("#EB1731"));
                                        break;
                                    case 4:
                                        ly_tv_status_Time.setVisibility(View.VISIBLE);
                                        tv_status_Time_Title.setText("关闭时间：");
                                        if(!plan.isNull("closeTime")){
                                            tv_status_Time.setText(plan.getString("closeTime"));
                                        }
                                        tv_First_startDate.setText("计划已关闭，此计划后续任务不会再执行");
                                        ly_Copy_Plan.setVisibility(View.VISIBLE);
                                        ly_Delete_Plan.setVisibility(View.VISIBLE);
                                        tv_States.setText("已关闭");
                                        tv_States.setTextColor(Color.parseColor("#525A66"));
                                        break;
                                }
                            }

                            // Both parts must be present; for example levelsRate "60" and
                            // levelsCharge "1" display as 万60+1.
                            if (!plan.isNull("levelsRate") && !plan.isNull("levelsCharge")) {
                                tv_levelsRate.setText("万" + plan.getString("levelsRate") + "+" + plan.getString("levelsCharge"));
                            }
                            if (!plan.isNull("reallyCharge")) {
                                tv_reallyCharge.setText("￥" + plan.getString("reallyCharge"));
                            }
                            if (!plan.isNull("startDate") && !plan.isNull("endDate")) {
                                // Each date must have at least three dash-separated parts; the
                                // second and third are shown as month and day, so a year-month-day
                                // value becomes month月day日.
                                String[] startDate = plan.getString("startDate").split("-");
                                String[] endDate = plan.getString("endDate").split("-");
                                tv_startDate_endDate.setText(startDate[1] + "月" + startDate[2] + "日～" + endDate[1] + "月" + endDate[2] + "日");
                            }
                            if (!plan.isNull("charge")) {
                                tv_charge.setText("￥" + plan.getString("charge"));
                                // Stored for InitData, which adds it to the largest unpaid run; if
                                // the key is null the value from an earlier response, or 0.00,
                                // remains.
                                charge = plan.getDouble("charge");
                            }

                            // Compares the displayed texts, prefix included, so the charge line is
                            // hidden only when it would repeat the really-charged amount exactly.
                            if (tv_reallyCharge.getText().toString().equals(tv_charge.getText().toString())) {
                                tv_charge.setVisibility(View.GONE);
                            }
                            if (!plan.isNull("id")) {
                                // The id filled here is what the action buttons revealed above
                                // send, and they become tappable only after this callback
                                // finishes.
                                id = plan.getString("id");
                                tv_id.setText(plan.getString("id"));
                            }
                            if (!plan.isNull("createTime")) {
                                tv_startDate.setText(plan.getString("createTime"));
                            }

                            // Reset before summing so that a refresh does not add onto the
                            // previous total.
                            totalFee = 0.0;
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject task = data.getJSONObject(i);
                                // Only tasks with isRepay "0" are summed; with fees 100.5 and 200
                                // marked "0" and 300 marked "1", the total is 300.5, formatted by
                                // String_Util.DecimalFormat.
                                if (task.getString("isRepay").equals("0")) {
                                    Double Fee = task.getDouble("totalFee");
                                    totalFee = totalFee + Fee;
                                }
                            }
                            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                            String totalFee_s = String_Util.DecimalFormat(totalFee);
                            tv_totalFee.setText("￥" + totalFee_s);
                            if (!plan.isNull("payNum") && !plan.isNull("repayNum") && !plan.isNull("repayDays")) {
                                // Counts are per-day figures multiplied by the number of days:
                                // repayDays 5, payNum 2 and repayNum 1 show 5天, 10笔消费 and 5笔还款.
                                tv_Info.setText(plan.getString("repayDays") + "天  " + Integer.valueOf(plan.getString("repayDays")) * Integer.valueOf(plan.getString("payNum")) + "笔消费  " + Integer.valueOf(plan.getString("repayDays")) * Integer.valueOf(plan.getString("repayNum")) + "笔还款");
                            }


                            // Called last because its highest-fee result reads the charge field
                            // assigned above in this same callback.
                            InitData(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }


    // 按日期分组任务，并计算最高费用
    private void InitData(JSONObject jsonObject) {
        // The first pass collects one entry per distinct day, in order of first appearance; the
        // second builds a group for each day, then the groups are scanned for the largest run of
        // unpaid tasks.
        try {
            JSONArray data = jsonObject.getJSONArray("data");
            ArrayList<String> TimeList = new ArrayList<String>();
            for (int i = 0; i < data.length(); i++) {
                // Becomes true when the task's day already has an entry in TimeList.
                boolean AddDate = false;
                for (int j = 0; j < TimeList.size(); j++) {
                    String DataTimeA = (Spit(data.getJSONObject(i).getString("createTime")));
                    String DataTimeB = (Spit(TimeList.get(j)));
                    if (DataTimeA.equals(DataTimeB)) {
                        AddDate = true;
                        break;
                    }
                }
                if (!AddDate) {
                    // TimeList keeps the full createTime of the first task of each day, but only
                    // the part before the space is ever compared.
                    TimeList.add(data.getJSONObject(i).getString("createTime"));
                }
            }

            // Cleared so this rebuild replaces groups from an earlier response instead of adding
            // to them.
            repay_plan_info_task_datas.clear();
            for (int i = 0; i < TimeList.size(); i++) {
                ArrayList<Repay_Plan_Info_Task_List_Data> repay_plan_info_task_list_datas = new ArrayList<>();
                // Every task is scanned for each day, so tasks keep their original order inside a
                // group.
                for (int j = 0; j < data.length(); j++) {
                    String DataTimeA = (Spit(data.getJSONObject(j).getString("createTime")));
                    String DataTimeB = (Spit(TimeList.get(i)));
                    if (DataTimeA.equals(DataTimeB)) {
                        JSONObject jsonObject1 = data.getJSONObject(j);
                        Repay_Plan_Info_Task_List_Data repay_plan_info_task_list_data = new Repay_Plan_Info_Task_List_Data(jsonObject1);
                        repay_plan_info_task_list_datas.add(repay_plan_info_task_list_data);
                    }
                }
                Repay_Plan_Info_Task_Data repay_plan_info_task_data = new Repay_Plan_Info_Task_Data(TimeList.get(i), repay_plan_info_task_list_datas);
                repay_plan_info_task_datas.add(repay_plan_info_task_data);
            }

            // The largest run found so far and the charge summed over that same run, used together
            // for the highest fee.
            Double MaxtotalFeeList = 0.0;
            Double MaxChargelist = 0.0;
            Double totalFeelist = 0.0, Chargelist = 0.0;
            // Within each day group, isRepay "0" amounts add into a running run. A repayment task
            // closes the run: the run is compared against the maximum and then reset. A run with
            // no later repayment in the same group is compared at the group's end, and each new
            // group starts from zero.
            for (int i = 0; i < repay_plan_info_task_datas.size(); i++) {
                totalFeelist = 0.0;
                Chargelist = 0.0;
                for (int j = 0; j < repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().size(); j++) {
                    if (repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().get(j).getIsRepay().equals("0")) {
                        Log.d("请求本金 小计前", repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().get(j).getTotalFee() + "-" + repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().get(j).getCharge() + " ===" + totalFeelist + "-" + Chargelist);
                        totalFeelist += Double.valueOf(repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().get(j).getTotalFee());
                        Chargelist += Double.valueOf(repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().get(j).getCharge());
                        Log.d("请求本金 小计后", repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().get(j).getTotalFee() + "-" + repay_plan_info_task_datas.get(i).getRepay_plan_info_task_list_datas().get(j).getCharge() + " ===" + totalFeelist + "-" + Chargelist);
                    } else {
                        Log.d("请求本金 合计", totalFeelist + "-" + Chargelist);
                        // Only a strictly larger run replaces the maximum, so on a tie the earlier
                        // run's charge is kept.
                        if (totalFeelist > MaxtotalFeeList) {
                            MaxtotalFeeList = totalFeelist;
                            MaxChargelist = Chargelist;
                        }
                        totalFeelist = 0.0;
                        Chargelist = 0.0;
                    }
                }
                // Catches a run that reaches the end of its group without a repayment task closing
                // it.
                if (totalFeelist > MaxtotalFeeList) {
                    MaxtotalFeeList = totalFeelist;
                    MaxChargelist = Chargelist;
                }
            }

            Log.d("请求计算", "" + charge + "-- " + MaxtotalFeeList + "--" + MaxChargelist);
            // With charge 20 and a group of unpaid 100 (charge 1) and 200 (charge 2), then a
            // repayment, then unpaid 50 (charge 0.5), the largest run is 300 with charge 3, giving
            // 20 + 300 − 3 = 317.
            Double MaxFee = charge + MaxtotalFeeList - MaxChargelist;
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            String MaxFee_s = String_Util.DecimalFormat(MaxFee);
            tv_High_Fee.setText("￥" + MaxFee_s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first space, the day part of a createTime; a string with no
     * space is returned whole.
     */
    private String Spit(String str) {
        return str.split(" ")[0];
    }


}
