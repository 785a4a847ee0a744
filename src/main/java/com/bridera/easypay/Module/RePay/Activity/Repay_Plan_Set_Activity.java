/*
 * Collects the inputs for a credit-card repayment plan and posts them to the server together with
 * a device location. The launching Intent supplies the card and bill details and a type from 1 to
 * 3, which decides which input rows are shown and which fields Judge requires before the commit
 * button is enabled. A commit tap disables the button. StartGetAddreaa then either uses the
 * coordinates cached in EP_Application or asks for location permission and a fresh fix, and
 * repayplanadd posts the plan. The server status leads to a preview screen, a savings-card prompt,
 * a quick-pay web page or a warning toast.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bridera.easypay.Module.RePay.Dialog.RepayModel_Dialog;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.GaodeMap.GaodeMapUtil;
import com.bridera.easypay.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Repay_Plan_Set_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Holds getIntent(); Judge and repayplanadd read the "type", "billDate", "repayDate", "cvn2"
     * and "expdate" extras through it again on every call, not just in InitView.
     */
    private Intent intent;

    private LinearLayout ly_Back, ly_background;
    private TextView tv_Title, tv_bankname, tv_Data;
    private ImageView imgv_ico;
    private TextView tv_Commit;
    private EditText edt_totalFee, edt_capital, edt_repayDays;
    private LinearLayout ly_capital, ly_repayDays, ly_totalFee, ly_repayModel;
    //快速/慢速模式选择，仅一键定制显示
    private LinearLayout ly_Choose, ly_Fast, ly_Slow;
    private ImageView imgv_Fast, imgv_Slow;
    private TextView tv_repayModelId;
    /**
     * BankId, BankNumber and BankName are filled from Intent extras in InitView; BankId is sent to
     * the server as "bankId", and the other two drive the card label and InitBg.
     */
    private String BankId = "";
    private String BankNumber = "";
    private String BankName = "";
    /**
     * Stays empty until SetrepayModelId runs, so a type 3 plan cannot pass Judge before a repay
     * model is chosen.
     */
    private String repayModelId = "";
    /**
     * "1" is the fast option and "2" the slow one; it is sent only for type 1, and InitView
     * switches it to "2" for that type so it matches the icon shown as selected.
     */
    private String mode = "1";

    /**
     * Shared by the three edit fields and tv_repayModelId, so each finished text change re-runs
     * Judge and the commit button always reflects the current inputs.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Judge();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because InitView finds every view with
        // findViewById.
        setContentView(R.layout.activity_repay_plan_set);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {


        intent = getIntent();

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        BankId = intent.getStringExtra("BankId");
        BankNumber = intent.getStringExtra("BankNumber");
        BankName = intent.getStringExtra("BankName");
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_Data = (TextView) findViewById(R.id.tv_Data);

        // BankNumber must be non-null and at least four characters long, since its last four
        // characters are cut out; for example "6222021234567890" with BankName X shows as
        // "X(7890)".
        tv_bankname.setText(BankName + "(" + BankNumber.substring(BankNumber.length() - 4, BankNumber.length()) + ")");
        tv_Data.setText("账单日：" + intent.getStringExtra("billDate") + "日  还款日：" + intent.getStringExtra("repayDate"));


        ly_background = (LinearLayout) findViewById(R.id.ly_background);
        imgv_ico = (ImageView) findViewById(R.id.imgv_ico);


        ly_repayModel = (LinearLayout) findViewById(R.id.ly_repayModel);
        ly_repayModel.setOnClickListener(this);
        ly_totalFee = (LinearLayout) findViewById(R.id.ly_totalFee);
        ly_capital = (LinearLayout) findViewById(R.id.ly_capital);
        ly_repayDays = (LinearLayout) findViewById(R.id.ly_repayDays);
        // The three optional rows start hidden, and the switch below reveals only those the
        // current type needs.
        ly_capital.setVisibility(View.GONE);
        ly_repayDays.setVisibility(View.GONE);
        ly_repayModel.setVisibility(View.GONE);
        edt_totalFee = (EditText) findViewById(R.id.edt_totalFee);
        edt_capital = (EditText) findViewById(R.id.edt_capital);
        edt_repayDays = (EditText) findViewById(R.id.edt_repayDays);
        tv_repayModelId = (TextView) findViewById(R.id.tv_repayModelId);
        tv_repayModelId.setOnClickListener(this);
        edt_totalFee.addTextChangedListener(textWatcher);
        edt_capital.addTextChangedListener(textWatcher);
        edt_repayDays.addTextChangedListener(textWatcher);

        // tv_repayModelId is watched too, because its text changes through SetrepayModelId rather
        // than by typing.
        tv_repayModelId.addTextChangedListener(textWatcher);

        ly_Choose = (LinearLayout) findViewById(R.id.ly_Choose);
        ly_Choose.setVisibility(View.GONE);
        ly_Fast = (LinearLayout) findViewById(R.id.ly_Fast);
        ly_Fast.setOnClickListener(this);
        ly_Slow = (LinearLayout) findViewById(R.id.ly_Slow);
        ly_Slow.setOnClickListener(this);
        imgv_Fast = (ImageView) findViewById(R.id.imgv_Fast);
        imgv_Slow = (ImageView) findViewById(R.id.imgv_Slow);


        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        // The button starts disabled because every required field is still empty.
        Set_Tv_Commit_Disable();

        // The "type" extra must be a decimal number string, or Integer.valueOf throws
        // NumberFormatException. A value outside 1 to 3 shows only the total-fee row, and Judge
        // then never enables commit.
        switch (Integer.valueOf(intent.getStringExtra("type"))) {
            case 1:
                mode = "2";
                // mode and the selected icon are set together, so type 1 opens with slow chosen
                // both in the UI and in the request.
                SetChoose(imgv_Slow);
                tv_Title.setText("一键定制");
                ly_Choose.setVisibility(View.VISIBLE);
                break;
            case 2:
                ly_capital.setVisibility(View.VISIBLE);
                tv_Title.setText("本金定制");
                break;
            case 3:
                tv_Title.setText("自定义定制");
                ly_repayDays.setVisibility(View.VISIBLE);
                ly_repayModel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs last because it needs BankName, which is read above.
        InitBg();
    }

    /**
     * Resets both icons and then marks the given one, so exactly one of fast and slow appears
     * selected.
     */
    private void SetChoose(ImageView imageView) {
        imgv_Fast.setBackgroundResource(R.mipmap.icon_global_unselected);
        imgv_Slow.setBackgroundResource(R.mipmap.icon_global_unselected);
        imageView.setBackgroundResource(R.mipmap.icon_global_selected);
    }

    /**
     * ly is the background resource for the card area and imgv is the bank icon; the icon is made
     * visible each time one is applied.
     */
    private void Set_Ico(int ly, int imgv) {
        imgv_ico.setVisibility(View.VISIBLE);
        ly_background.setBackgroundResource(ly);
        imgv_ico.setBackgroundResource(imgv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                finish();

                break;
            case R.id.ly_repayModel:
                // The same dialog opens from both the row and the text view, so either can be
                // tapped to pick a repay model.
                RepayModel_Dialog repayModel_Dialog = new RepayModel_Dialog(this, this);
                repayModel_Dialog.show();
                break;
            case R.id.tv_repayModelId:
                repayModel_Dialog = new RepayModel_Dialog(this, this);
                repayModel_Dialog.show();
                break;
            case R.id.ly_Fast:
                // Only changes mode and the icons; the new value is used the next time
                // repayplanadd builds its parameters.
                mode = "1";
                SetChoose(imgv_Fast);
                break;
            case R.id.ly_Slow:
                mode = "2";
                SetChoose(imgv_Slow);
                break;
            case R.id.tv_Commit:
                // Commit is disabled before locating so repeated taps cannot send several plans.
                // The location-failure, outside-China, permission-denial, server-response and
                // network-failure paths each enable it again.
                Set_Tv_Commit_Disable();
                StartGetAddreaa();
                break;
            default:
                break;
        }
    }

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final static int MY_PERMISSIONS_LOCATION = 2;

    private void StartGetAddreaa() {
        // "-1" in either cached coordinate means no location is known yet, so a fix is fetched
        // first. Otherwise the cached pair is posted at once, with no new fix.
        if (EP_Application.getLat().equals("-1") || EP_Application.getLng().equals("-1")) {
            // Runtime permission checks apply only from API 23. Older versions grant location at
            // install, so GetAddress is called directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are requested together. The answer arrives asynchronously
                    // in onRequestPermissionsResult, and the commit button stays disabled until
                    // then.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            MY_PERMISSIONS_LOCATION);
                } else {
                    GetAddress();
                }
            } else {
                GetAddress();
            }
        } else {
            // repayplanadd takes longitude first, then latitude.
            repayplanadd(EP_Application.getLng(), EP_Application.getLat());
        }

    }

    private void GetAddress() {
        // Both Get_Point callbacks post their work through runOnUiThread before they touch the
        // button or show dialogs.
        GaodeMapUtil.Get_Point(this, true, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(final AMapLocation amapLocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a fix whose country equals "中国" proceeds to the post. Any other
                        // country re-enables commit and shows a one-button dialog saying the
                        // operation is not supported abroad.
                        if (amapLocation.getCountry().equals("中国")) {
                            Log.d("请求 下一步", "开始1");
                            // Coordinates become strings with + "" and are cached in
                            // EP_Application after the post starts, so the next commit skips
                            // straight to repayplanadd.
                            repayplanadd(amapLocation.getLongitude() + "", amapLocation.getLatitude() + "");
                            EP_Application.setLng(amapLocation.getLongitude() + "");
                            EP_Application.setLat(amapLocation.getLatitude() + "");
                        } else {
                            Set_Tv_Commit_Able();
                            Normal_Dialog.showNormalDialog_OnlySure(Repay_Plan_Set_Activity.this, "您好，境外不支持该操作！", "确定", false, new NormalDialog_InterFace() {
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
                        Set_Tv_Commit_Able();
                        // The dialog asks the user to turn on GPS. Its button opens the system
                        // location settings through location_server, and onCancel does nothing.
                        Normal_Dialog.showNormalDialog_OnlySure(Repay_Plan_Set_Activity.this, "定位失败，请您先打开GPS定位！", "开启", false, new NormalDialog_InterFace() {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] decides, and it belongs to ACCESS_FINE_LOCATION, the first
        // permission requested. An empty results array, as when the request is interrupted, is
        // treated as a denial.
        if (requestCode == MY_PERMISSIONS_LOCATION) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetAddress();
                } else {
                    ShowDialog();
                }
            } else {
                ShowDialog();
            }
        }
    }

    private void ShowDialog() {
        // Commit is re-enabled so the user can try again after granting the permission in
        // settings.
        Set_Tv_Commit_Able();
        Normal_Dialog.showNormalDialog(Repay_Plan_Set_Activity.this, "您未允许易起付获取定位权限，您可在系统设置中开启", "去开启", "取消", new NormalDialog_InterFace() {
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
        // From API 23 this opens the app's own details page, addressed by "package:" plus the
        // package name, where permissions can be changed. Older versions open the location source
        // settings instead.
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
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void SetrepayModelId(String repayModelId, String description) {
        // repayModelId is stored before setText, because setText fires textWatcher and Judge
        // checks repayModelId. In the reverse order, Judge would still see the previous id.
        this.repayModelId = repayModelId;
        tv_repayModelId.setText(description);
    }

    /**
     * Only checks that the required fields are non-empty, never their values. Type 1 needs the
     * total fee, type 2 also needs the capital, and type 3 needs the total fee, repay days, the
     * shown model description and the stored model id.
     */
    private void Judge() {
        switch (Integer.valueOf(intent.getStringExtra("type"))) {
            case 1:
                if (edt_totalFee.getText().toString().length() > 0) {

                    Set_Tv_Commit_Able();

                } else {
                    Set_Tv_Commit_Disable();
                }
                break;
            case 2:
                if (edt_totalFee.getText().toString().length() > 0 && edt_capital.getText().toString().length() > 0) {

                    Set_Tv_Commit_Able();

                } else {
                    Set_Tv_Commit_Disable();
                }
                break;
            case 3:
                if (edt_totalFee.getText().toString().length() > 0 && edt_repayDays.getText().toString().length() > 0 &&
                        tv_repayModelId.getText().toString().length() > 0 && repayModelId.length() > 0) {
                    Set_Tv_Commit_Able();

                } else {
                    Set_Tv_Commit_Disable();
                }
                break;
            default:
                break;
        }
    }

    private void Set_Tv_Commit_Disable() {
        // Half opacity is the visual cue; setEnabled(false) is what actually blocks clicks.
        tv_Commit.setAlpha(0.5f);
        tv_Commit.setEnabled(false);
    }

    /**
     * Opposite of Set_Tv_Commit_Disable: full opacity and clickable.
     */
    private void Set_Tv_Commit_Able() {
        tv_Commit.setAlpha(1f);
        tv_Commit.setEnabled(true);
    }

    private void repayplanadd(String lng, String lat) {
        // Every field is sent whatever the type, so rows hidden for the current type contribute
        // their empty text.
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("bankId", BankId);
        param.put("billDate", intent.getStringExtra("billDate"));
        param.put("repayDate", intent.getStringExtra("repayDate"));
        param.put("totalFee", edt_totalFee.getText().toString());
        param.put("capital", edt_capital.getText().toString());
        param.put("repayDays", edt_repayDays.getText().toString());
        param.put("repayModelId", repayModelId);
        param.put("cvn2", intent.getStringExtra("cvn2"));
        param.put("expdate", intent.getStringExtra("expdate"));
        param.put("type", intent.getStringExtra("type"));
        param.put("lng", lng);
        param.put("lat", lat);
        // The type is parsed again here, so the same numeric-string precondition applies as in
        // InitView.
        if (Integer.valueOf(intent.getStringExtra("type")) == 1) {
            param.put("mode", mode);
        }
        // The endpoint path is resolved by EP_Config.GetUrl. Success and failure arrive in the two
        // callbacks below, and both switch to the UI thread.
        Http_Util.Http_Post(EP_Config.GetUrl("/repay/plan/add"), param, this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Re-enabled before the status is read, so the button is usable
                                // again whichever branch follows.
                                Set_Tv_Commit_Able();
                                // A missing "status" key throws JSONException, which the catch
                                // below prints, and no dialog or screen follows.
                                switch (Integer.valueOf(jsonObject.getString("status"))) {
                                    case 200:
                                        // On 200 the activity is registered with AppManager. The
                                        // preview screen then receives the whole response, turned
                                        // into text, as the "data" extra.
                                        AppManager.addActivity(Repay_Plan_Set_Activity.this);
                                        Intent intent = new Intent();
                                        intent.setClass(Repay_Plan_Set_Activity.this, Repay_Plan_Previre_Activity.class);
                                        intent.putExtra("data", jsonObject + "");
                                        startActivity(intent);
                                        break;
                                    case 405:
                                        // Status 405 asks the user to add a savings card first.
                                        // Confirming opens Mine_AddCard_Valid_Savings_Activity
                                        // through ToActivity.
                                        Normal_Dialog.showNormalDialog(Repay_Plan_Set_Activity.this, "请先添加一张储蓄卡", "确定", "取消", new NormalDialog_InterFace() {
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
                                    case 406:
                                        // Status 406 shows the quick-pay prompt only when the
                                        // response has a non-null "url". Without one, nothing is
                                        // shown.
                                        if (!jsonObject.isNull("url")) {
                                            Normal_Dialog.showNormalDialog(Repay_Plan_Set_Activity.this, "新卡首次使用此功能，需要先开通快捷支付", "去开通", "取消", new NormalDialog_InterFace() {
                                                @Override
                                                public void onSure(DialogInterface dialog, int which) {
                                                    try {
                                                        Intent intent_ImgUrls_Activity = new Intent();
                                                        intent_ImgUrls_Activity.setClass(Repay_Plan_Set_Activity.this,
                                                                Index_Web_Pay_Activity.class);
                                                        Bundle bundle = new Bundle();
                                                        // The url is handed to Index_Web_Pay_Activity as the
                                                        // "href" entry of a Bundle.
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
                                        // Every other status goes to ShowError, which shows the
                                        // server's message.
                                        ShowError(Repay_Plan_Set_Activity.this, jsonObject);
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
                // A network failure re-enables commit and shows the base class's network error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Set_Tv_Commit_Able();
                        NetWorkerror();
                    }
                });
            }
        });

    }

    /**
     * Shows the server "msg" as a warning toast when it is non-empty and not the literal text
     * "null". For example, "" or "null" show the fallback "系统繁忙" instead. A missing "msg" key
     * throws JSONException, which is printed, and no toast appears.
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
     * Compares BankName for exact equality with each known bank name, so BankName must be
     * non-null. The names are distinct, so at most one branch calls Set_Ico. With no match, the
     * card keeps the layout's own background and icon state.
     */
    private void InitBg() {
        if (BankName.equals("农业银行")) {
            Set_Ico(R.drawable.bank_abc, R.mipmap.bankcard_img_abc);
        }
        if (BankName.equals("交通银行")) {
            Set_Ico(R.drawable.bank_bc, R.mipmap.bankcard_img_bc);
        }
        if (BankName.equals("中国银行")) {
            Set_Ico(R.drawable.bank_boc, R.mipmap.bankcard_img_boc);
        }
        if (BankName.equals("建设银行")) {
            Set_Ico(R.drawable.bank_ccb, R.mipmap.bankcard_img_ccb);
        }
        if (BankName.equals("光大银行")) {
            Set_Ico(R.drawable.bank_ceb, R.mipmap.bankcard_img_ceb);
        }
        if (BankName.equals("招商银行")) {
            Set_Ico(R.drawable.bank_cmb, R.mipmap.bankcard_img_cmb);
        }
        if (BankName.equals("民生银行")) {
            Set_Ico(R.drawable.bank_cmbc, R.mipmap.bankcard_img_cmbc);
        }
        if (BankName.equals("中国邮政")) {
            Set_Ico(R.drawable.bank_cp, R.mipmap.bankcard_img_cp);
        }
        if (BankName.equals("兴业银行")) {
            Set_Ico(R.drawable.bank_ibc, R.mipmap.bankcard_img_ibc);
        }
        if (BankName.equals("工商银行")) {
            Set_Ico(R.drawable.bank_icbc, R.mipmap.bankcard_img_icbc);
        }
        if (BankName.equals("广发银行")) {
            Set_Ico(R.drawable.bank_cgb, R.mipmap.bankcard_img_cgb);
        }
        if (BankName.equals("浦发银行")) {
            Set_Ico(R.drawable.bank_spdb, R.mipmap.bankcard_img_spdb);
        }
        if (BankName.equals("中信银行")) {
            Set_Ico(R.drawable.bank_citic, R.mipmap.bankcard_img_citic);
        }
        if (BankName.equals("平安银行")) {
            Set_Ico(R.drawable.bank_pingan, R.mipmap.bankcard_img_pingan);
        }
        if (BankName.equals("华夏银行")) {
            Set_Ico(R.drawable.bank_hxb, R.mipmap.bankcard_img_hxb);
        }
        if (BankName.equals("北京银行")) {
            Set_Ico(R.drawable.bank_bob, R.mipmap.bankcard_img_bob);
        }
        if (BankName.equals("上海银行")) {
            Set_Ico(R.drawable.bank_bos, R.mipmap.bankcard_img_bos);
        }
        if (BankName.equals("恒丰银行")) {
            Set_Ico(R.drawable.bank_hengfeng, R.mipmap.bankcard_img_hengfeng);
        }
        if (BankName.equals("汇丰银行")) {
            Set_Ico(R.drawable.bank_hsbc, R.mipmap.bankcard_img_hsbc);
        }
        if (BankName.equals("渣打银行")) {
            Set_Ico(R.drawable.bank_sc, R.mipmap.bankcard_img_sc);
        }
    }

}
