/*
 * Binds a list of repayment plans to list rows and turns each row's buttons into server actions on
 * that plan. For every row, getView fills in the plan ID, the amounts, the progress and the date
 * range, hides all five action buttons, then shows only the ones that match the plan's status
 * code. Close, restart and delete each ask for confirmation in a dialog, call a plan endpoint,
 * then ask whichever host activity was supplied to refresh through Refu. Copy first needs
 * coordinates: it reuses the values stored in EP_Application or fetches a location fix, then sends
 * them and routes the reply by its status code. Network and location callbacks are moved onto the
 * UI thread of the context, so the context must be an Activity.
 */
package com.bridera.easypay.Module.RePay.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Pay_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Savings_Activity;
import com.bridera.easypay.Module.RePay.Activity.Repay_Error_Info_Activity;
import com.bridera.easypay.Module.RePay.Activity.Repay_Index_Activity;
import com.bridera.easypay.Module.RePay.Activity.Repay_Plan_Previre_Activity;
import com.bridera.easypay.Module.RePay.Activity.Repay_RepayHostory_Activity;
import com.bridera.easypay.Module.RePay.Data.Repay_History_New_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.GaodeMap.GaodeMapUtil;
import com.bridera.easypay.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.bridera.easypay.Util.String_Util;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_History_New_Adapter extends BaseAdapter {
    /**
     * Used for inflating rows, showing dialogs and toasts, and starting activities. It is cast to
     * Activity in every callback and in the permission request, so any other Context type fails
     * there with a ClassCastException.
     */
    private Context context;
    /**
     * Only the reference is stored. Positions given to getView and captured by the click listeners
     * index straight into this list, so it must not shrink between binding a row and a tap on that
     * row's buttons.
     */
    private ArrayList<Repay_History_New_Data> repay_history_new_datas;
    /**
     * Exactly one of these two is non-null, set by whichever constructor built the adapter, so
     * every refresh path checks both.
     */
    private Repay_Index_Activity repay_index_activity;
    private Repay_RepayHostory_Activity repay_repayHostory_activity;
    /**
     * These button fields are reassigned on every getView call and then read by the status switch
     * in that same call. They point only at the row being bound at that moment, and the click
     * listeners do not use them.
     */
    private LinearLayout ly_Exit_Plan;
    private LinearLayout ly_Error_Plan;
    private LinearLayout ly_ReStart_Plan;

    private LinearLayout ly_Copy_Plan;
    private LinearLayout ly_Delete_Plan;

    /**
     * Used from the repay index screen; repay_repayHostory_activity stays null.
     */
    public Repay_History_New_Adapter(Context context, Repay_Index_Activity repay_index_activity, ArrayList<Repay_History_New_Data> repay_history_new_datas) {
        this.context = context;
        this.repay_history_new_datas = repay_history_new_datas;
        this.repay_index_activity = repay_index_activity;
    }

    /**
     * Used from the history screen; repay_index_activity stays null.
     */
    public Repay_History_New_Adapter(Context context, Repay_RepayHostory_Activity repay_repayHostory_activity, ArrayList<Repay_History_New_Data> repay_history_new_datas) {
        this.context = context;
        this.repay_history_new_datas = repay_history_new_datas;
        this.repay_repayHostory_activity = repay_repayHostory_activity;
    }

    @Override
    public int getCount() {
        return repay_history_new_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return repay_history_new_datas.get(position);
    }

    /**
     * The row ID is simply the position; no per-plan ID is exposed here.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever text and visibility the previous plan left, so every field
        // below is reset or overwritten before the row is returned.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_repay_history_new, parent, false);
        }
        TextView tv_planId = (TextView) convertView.findViewById(R.id.tv_planId);
        tv_planId.setText("计划ID：" + repay_history_new_datas.get(position).getId());
        TextView tv_totalFee = (TextView) convertView.findViewById(R.id.tv_totalFee);
        tv_totalFee.setText("￥" + repay_history_new_datas.get(position).getTotalFee());
        TextView tv_alreadyRepayFee = (TextView) convertView.findViewById(R.id.tv_alreadyRepayFee);
        tv_alreadyRepayFee.setText("￥" + repay_history_new_datas.get(position).getAlreadyRepayFee());

        // Both bounds are truncated to int by intValue, so the bar moves in whole currency units.
        // For example, a total of 1000.75 and a repaid amount of 250.5 give a max of 1000 and a
        // progress of 250.
        ProgressBar Pg_Rate = (ProgressBar) convertView.findViewById(R.id.Pg_Rate);
        Pg_Rate.setMax(repay_history_new_datas.get(position).getTotalFee().intValue());
        Pg_Rate.setProgress(repay_history_new_datas.get(position).getAlreadyRepayFee().intValue());

        // The percentage is computed in double: a repaid amount of 250 over a total of 1000 gives
        // 0.25 * 100 = 25, which String_Util.DecimalFormat turns into the label before the percent
        // sign. A zero total yields NaN or Infinity from the division rather than an exception.
        TextView tv_Rate = (TextView) convertView.findViewById(R.id.tv_Rate);
        //计算百分比
        Double rate = repay_history_new_datas.get(position).getAlreadyRepayFee() / repay_history_new_datas.get(position).getTotalFee() * 100;
        tv_Rate.setText(String_Util.DecimalFormat(rate) + "%");


        TextView tv_startDate_endDate = (TextView) convertView.findViewById(R.id.tv_startDate_endDate);
        // Cleared first, so a recycled row never shows the previous plan's range when this plan
        // lacks either date.
        tv_startDate_endDate.setText("");
        if (repay_history_new_datas.get(position).getStartDate() != null && repay_history_new_datas.get(position).getEndDate() != null) {
            // Both dates are shortened by ToMonthDay to month and day, so the year is dropped.
            tv_startDate_endDate.setText(ToMonthDay(repay_history_new_datas.get(position).getStartDate()) + "～" + ToMonthDay(repay_history_new_datas.get(position).getEndDate()));
        }

        //关闭计划
        ly_Exit_Plan = (LinearLayout) convertView.findViewById(R.id.ly_Exit_Plan);
        // Every action button starts hidden here; the status switch at the end makes the relevant
        // ones visible.
        ly_Exit_Plan.setVisibility(View.GONE);
        // The listener captures the final position, so a tap reads whatever plan sits at that
        // index at click time, not the object that was bound.
        ly_Exit_Plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Normal_Dialog.showNormalDialog(context, "关闭计划后，将不会继续执行计划任务，是否确认关闭？", "确认关闭", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // Reached only after the user confirms; the request and the host refresh
                        // happen in repayplanclose.
                        repayplanclose(repay_history_new_datas.get(position).getId());
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


            }
        });

        //查看异常
        ly_Error_Plan = (LinearLayout) convertView.findViewById(R.id.ly_Error_Plan);
        ly_Error_Plan.setVisibility(View.GONE);
        ly_Error_Plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, Repay_Error_Info_Activity.class);
                // The plan ID is passed under the extra key orderNo.
                intent.putExtra("orderNo", repay_history_new_datas.get(position).getId());
                context.startActivity(intent);
            }
        });

        //重新启动
        ly_ReStart_Plan = (LinearLayout) convertView.findViewById(R.id.ly_ReStart_Plan);
        ly_ReStart_Plan.setVisibility(View.GONE);
        ly_ReStart_Plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Normal_Dialog.showNormalDialog(context, "请注意！！！请确保异常已经解决，若未解决频繁请求恢复，将对你的卡有严重影响，请谨慎操作！", "确认恢复", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // Restart is sent only after the warning dialog is confirmed.
                        repayplanrestart(repay_history_new_datas.get(position).getId());
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });

        //复制启动
        ly_Copy_Plan = (LinearLayout) convertView.findViewById(R.id.ly_Copy_Plan);
        ly_Copy_Plan.setVisibility(View.GONE);
        ly_Copy_Plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Normal_Dialog.showNormalDialog(context, "将复制此计划参数，提交下一阶段计划", "复制启动", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // When either stored coordinate equals the string -1, a new location fix
                        // is needed; otherwise the stored pair is reused directly. Both getters
                        // must return non-null here, since equals is called on them.
                        if (EP_Application.getLat().equals("-1") || EP_Application.getLng().equals("-1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // From API 23 on, both fine and coarse location must be granted at
                                // runtime before GetAddress can run. If either is missing, the
                                // request is sent with code MY_PERMISSIONS_LOCATION and nothing
                                // else happens for this tap, because this adapter has no handler
                                // that resumes the copy.
                                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                                    GetAddress(position);

                                } else {
                                    //请求权限
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_LOCATION);
                                }
                            } else {
                                // Below API 23, permissions are granted at install time, so the
                                // fix is requested straight away.
                                GetAddress(position);

                            }
                        } else {
                            // Coordinates are passed as strings in lng, lat order, matching
                            // repayplancopy's parameters.
                            repayplancopy(repay_history_new_datas.get(position).getId(), EP_Application.getLng(), EP_Application.getLat());
                        }
                        // The dialog closes at once in every branch; the location fix and the copy
                        // request finish asynchronously afterwards.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        //删除计划
        ly_Delete_Plan = (LinearLayout) convertView.findViewById(R.id.ly_Delete_Plan);
        ly_Delete_Plan.setVisibility(View.GONE);
        ly_Delete_Plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Normal_Dialog.showNormalDialog(context, "是否确认删除此计划？", "确认删除", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // The adapter's list is not changed here; updating it is left to the
                        // host's Refu after the request succeeds.
                        repayplandelete(repay_history_new_datas.get(position).getId());
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });


        TextView tv_States = (TextView) convertView.findViewById(R.id.tv_States);
        // Cleared so that a status code with no matching case leaves no stale label from a
        // recycled row.
        tv_States.setText("");

        Log.d("请求状态", "" + repay_history_new_datas.get(position).getStatus());
        // The status string is parsed with Integer.valueOf, so a non-numeric or null status
        // throws. Codes outside 0 to 4 match no case and leave every button hidden and the label
        // empty.
        switch (Integer.valueOf(repay_history_new_datas.get(position).getStatus())) {
            case 0://未启动
                ly_Exit_Plan.setVisibility(View.VISIBLE);
                tv_States.setText("未启动");
                tv_States.setTextColor(Color.parseColor("#F55014"));
                break;
            case 1: //进行中
                ly_Exit_Plan.setVisibility(View.VISIBLE);
                tv_States.setText("进行中");
                tv_States.setTextColor(Color.parseColor("#1996FC"));
                break;
            case 2: //完成
                // For a completed plan, copy is offered only when the plan type is not the string
                // 3; delete is always offered.
                if (!repay_history_new_datas.get(position).getType().equals("3")) {
                    ly_Copy_Plan.setVisibility(View.VISIBLE);
                }
                ly_Delete_Plan.setVisibility(View.VISIBLE);
                tv_States.setText("已完成");
                tv_States.setTextColor(Color.parseColor("#09C91E"));
                break;
            // An abnormal plan gets three buttons: close, restart, and view the error details.
            case 3: //异常
                ly_Exit_Plan.setVisibility(View.VISIBLE);
                ly_ReStart_Plan.setVisibility(View.VISIBLE);
                ly_Error_Plan.setVisibility(View.VISIBLE);

                tv_States.setText("异常");
                tv_States.setTextColor(Color.parseColor("#EB1731"));


                break;
            // A closed plan can be copied whatever its type, unlike the completed case.
            case 4: //已关闭
                ly_Copy_Plan.setVisibility(View.VISIBLE);
                ly_Delete_Plan.setVisibility(View.VISIBLE);


                tv_States.setText("已关闭");
                tv_States.setTextColor(Color.parseColor("#BFBFBF"));


                break;
        }
        return convertView;
    }

    /**
     * Holds the country of the most recent location fix; it is written only inside GetAddress.
     */
    private String Address = "";

    /**
     * 获取地址信息
     */
    private void GetAddress(final int position) {

        // Asks GaodeMapUtil for a location fix. Both callbacks switch to the Activity's UI thread
        // before they touch dialogs or the adapter's data.
        GaodeMapUtil.Get_Point(context, true, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(final AMapLocation amapLocation) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Address = amapLocation.getCountry();
                        // Only a fix whose country is the literal 中国 continues. Its coordinates
                        // are cached in EP_Application so that later copy taps can reuse them, and
                        // the copy is sent with the same values.
                        if (Address.equals("中国")) {
                            EP_Application.setLng(amapLocation.getLongitude() + "");
                            EP_Application.setLat(amapLocation.getLatitude() + "");
                            Log.d("请求 下一步", "开始Repay_History_New_Adapter");
                            repayplancopy(repay_history_new_datas.get(position).getId(), amapLocation.getLongitude() + "", amapLocation.getLatitude() + "");
                        } else {
                            // Any other country stops here with a single-button notice; nothing is
                            // stored or sent.
                            Normal_Dialog.showNormalDialog_OnlySure(context, "不支持境外收款", "确定", false, new NormalDialog_InterFace() {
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
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no fix arrives, the user is offered a jump to the system location
                        // settings. Cancelling does nothing, and the copy is not retried
                        // automatically.
                        Normal_Dialog.showNormalDialog_OnlySure(context, "定位失败，请您先打开GPS定位！", "开启", false, new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {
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

    // 动态获取权限的请求码
    private static final int MY_PERMISSIONS_LOCATION = 2;

    /**
     * Opens the system location source settings so the user can turn on positioning; the adapter
     * does not watch for the user's return.
     */
    private void location_server() {
        //打开定位设置界面
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    /**
     * 删除计划
     */
    private void repayplandelete(String id) {
        // Deletes the plan with a GET to the delete path, with the ID appended. The response body
        // is not read: any call to onResponse shows success and refreshes whichever host activity
        // is set, while transport failures show a network warning.
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/delete/" + id), context, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Success(context, "删除计划成功");

                        if (repay_index_activity != null) {
                            repay_index_activity.Refu();
                        }
                        if (repay_repayHostory_activity != null) {
                            repay_repayHostory_activity.Refu();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Warn(context, "网络错误");
                    }
                });
            }
        });

    }

    /***
     * 复制计划
     */
    private void repayplancopy(String id, String lng, String lat) {
        // Sends lng and lat as the parameter map to the copy path for this plan ID, then branches
        // on the numeric status field of the reply.
        Map<String, String> param = new HashMap<>();
        param.put("lng", lng);
        param.put("lat", lat);
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/repay/plan/copy/" + id), param, context, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // status is read as a string and then parsed. A missing field lands in
                            // the JSONException catch below; a non-numeric value throws
                            // NumberFormatException from Integer.valueOf, which is not caught
                            // here.
                            switch (Integer.valueOf(jsonObject.getString("status"))) {
                                case 200: //成功

                                    // On success, the host activity is passed to
                                    // AppManager.addActivity, and the whole reply is forwarded to
                                    // the preview screen as a string under the key data.
                                    if (repay_index_activity != null) {
                                        AppManager.addActivity(repay_index_activity);
                                    }
                                    if (repay_repayHostory_activity != null) {
                                        AppManager.addActivity(repay_repayHostory_activity);
                                    }
                                    Intent intent1 = new Intent();
                                    intent1.setClass(context, Repay_Plan_Previre_Activity.class);
                                    intent1.putExtra("data", "" + String.valueOf(jsonObject));
                                    context.startActivity(intent1);
                                    break;
                                case 405://未添加储蓄卡
                                    // Status 405 offers a route to adding a savings card;
                                    // confirming starts that screen.
                                    Normal_Dialog.showNormalDialog(context, "请先添加一张储蓄卡", "确定", "取消", new NormalDialog_InterFace() {
                                        @Override
                                        public void onSure(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, Mine_AddCard_Valid_Savings_Activity.class);
                                            context.startActivity(intent);

                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    break;
                                case 406:
                                    // Status 406 shows the payment-opening prompt only when the
                                    // reply carries a non-null url; without one, this case does
                                    // nothing visible.
                                    if (!jsonObject.isNull("url")) {
                                        Normal_Dialog.showNormalDialog(context, "新卡首次使用此功能，需要先开通快捷支付", "去开通", "取消", new NormalDialog_InterFace() {
                                            @Override
                                            public void onSure(DialogInterface dialog, int which) {
                                                try {
                                                    Intent intent_ImgUrls_Activity = new Intent();
                                                    intent_ImgUrls_Activity.setClass(context, Index_Web_Pay_Activity.class);
                                                    Bundle bundle = new Bundle();
                                                    // The url is read again inside the click handler,
                                                    // which is why this read has its own JSONException
                                                    // guard.
                                                    bundle.putString("href", jsonObject.getString("url"));
                                                    intent_ImgUrls_Activity.putExtras(bundle);
                                                    context.startActivity(intent_ImgUrls_Activity);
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
                                // Every other status goes to ShowError, which shows the server
                                // message or a fallback.
                                default:
                                    ShowError(context, jsonObject);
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
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Warn(context, "网络错误");
                    }
                });
            }
        });

    }

    /**
     * Shows msg as a warning toast when it is non-empty and not the literal text null; otherwise
     * it shows a generic busy message. A reply without msg throws inside getString, and the
     * exception is swallowed, so no toast appears.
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
     * 重新启动计划
     */
    private void repayplanrestart(String id) {
        // Same request shape and handling as repayplandelete, against the restart path; here the
        // refresh runs before the success toast.
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/restart/" + id), context, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (repay_index_activity != null) {
                            repay_index_activity.Refu();
                        }
                        if (repay_repayHostory_activity != null) {
                            repay_repayHostory_activity.Refu();
                        }
                        Util_Toast.ToastShow_Success(context, "重启计划成功");
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Warn(context, "网络错误");
                    }
                });
            }
        });

    }


    /**
     * 关闭计划
     */
    private void repayplanclose(String id) {
        // Mirrors repayplanrestart for the close path: it refreshes the host screen and then shows
        // the success toast.
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/close/" + id), context, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (repay_index_activity != null) {
                            repay_index_activity.Refu();
                        }
                        if (repay_repayHostory_activity != null) {
                            repay_repayHostory_activity.Refu();
                        }
                        Util_Toast.ToastShow_Success(context, "关闭计划成功");
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Warn(context, "网络错误");
                    }
                });
            }
        });

    }


    /**
     * Expects a dash-separated date such as yyyy-MM-dd and returns the second and third parts with
     * month and day suffixes, so yyyy-MM-dd becomes MM月dd日. Fewer than three parts makes the index
     * access throw, and any text after a third dash is ignored.
     */
    private String ToMonthDay(String s) {
        String[] strings = s.split("-");
        return strings[1] + "月" + strings[2] + "日";
    }
}
