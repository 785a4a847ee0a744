/*
 * Lets a user submit a real name and an 18-character ID card number for identity verification.
 * Both text fields share one check that enables the submit button. Tapping submit opens a
 * confirmation dialog, and confirming posts the values to "/user/idcard". The JSON status in the
 * reply then chooses what happens next: open the success screen, show a dialog with the server
 * message, or show a toast and reveal the hint labels.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Holds the views found in InitView. The fields are set once there and used afterwards by the
 * watchers, the click handler and the response callback.
 */
public class Mine_Certification_Activity extends Base_Activity implements View.OnClickListener {
    //返回
    private LinearLayout ly_Back;
    //标题
    private TextView tv_Title;
    //姓名文本框
    private EditText edt_Username;
    //身份证文本框
    private EditText edt_cardNo;
    //认证失败时显示的姓名提示
    private TextView tv_Username;
    //认证失败时显示的身份证号提示
    private TextView tv_cardNo;
    //提交按钮
    private TextView tv_Commit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_certification);
        InitView();
        // The base class onCreate runs only after the layout is set and every view is wired.
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up each view and attaches the listeners. The two hint labels start hidden and are
     * shown only by the default branch of the server response.
     */
    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("实名认证");
        edt_Username = (EditText) findViewById(R.id.edt_Username);
        edt_Username.addTextChangedListener(edt_Username_textWatcher);
        edt_cardNo = (EditText) findViewById(R.id.edt_cardNo);
        edt_cardNo.addTextChangedListener(edt_cardNo_textWatcher);
        tv_Username = (TextView) findViewById(R.id.tv_Username);
        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        tv_Username.setVisibility(View.GONE);
        tv_cardNo.setVisibility(View.GONE);

    }

    /**
     * Re-checks the submit button on every edit of the name field.
     */
    TextWatcher edt_Username_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Judgt();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same check for the ID field, so editing either field updates the button.
     */
    TextWatcher edt_cardNo_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Judgt();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The button stays dimmed and disabled unless both inputs look complete.
     */
    private void Judgt() {
        // The name only needs to be non-empty, and the ID length must be exactly 18. For example,
        // 17 or 19 characters give alpha 0.5 and a disabled button. Only the length is checked,
        // not the digits.
        if (edt_Username.getText().length() > 0 && edt_cardNo.getText().length() == 18) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha((float) 1.0);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha((float) 0.5);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Submit does not post right away but asks for confirmation first.
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Commit:
                // The dialog warns that verified details cannot be changed later. Only the confirm
                // button sends the request, and cancel just dismisses the dialog.
                Normal_Dialog.showNormalDialog(Mine_Certification_Activity.this, "实名信息认证通过后将无法修改，冒用他人信息会导致账号被封禁，是否提交？", "确认提交", "修改信息", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        PostUseridCard();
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
     * 校验信息请求
     */
    private void PostUseridCard() {
        // The request carries the stored user id and the raw text of both fields, which are not
        // trimmed.
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("realName", edt_Username.getText().toString());
        param.put("idcard", edt_cardNo.getText().toString());

        // Posts the map to the configured "/user/idcard" URL. The reply arrives as a parsed
        // JSONObject in onResponse, and network errors arrive in onFailure.
        Http_Util.Http_Post(EP_Config.GetUrl("/user/idcard"), param, this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // All handling is wrapped in runOnUiThread, so dialogs, toasts and view changes
                // happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The status field decides the outcome. If "status" or "msg" is
                            // missing, the JSON getters throw, the catch below only prints the
                            // trace, and nothing changes on screen.
                            switch (jsonObject.getInt("status")) {
                                //成功
                                case 200:
                                    Log.d("请求", "验证身份证成功");
                                    // The success screen receives the same name and ID text that
                                    // were just submitted.
                                    Intent intent = new Intent();
                                    intent.setClass(Mine_Certification_Activity.this, Mine_Certification_Success_Activity.class);
                                    intent.putExtra("Username", edt_Username.getText().toString());
                                    intent.putExtra("cardNo", edt_cardNo.getText().toString());
                                    startActivity(intent);
                                    // The success activity is started before
                                    // AppManager.finishAllActivity and finish are called on this
                                    // screen.
                                    AppManager.finishAllActivity();
                                    finish();
                                    break;
                                // Status 403 shows the server message in a dialog. Both of its
                                // buttons only dismiss it.
                                case 403:
                                    Normal_Dialog.showNormalDialog(Mine_Certification_Activity.this, jsonObject.getString("msg"), "联系客服", "取消", new NormalDialog_InterFace() {
                                        @Override
                                        public void onSure(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    break;
                                // Any other status shows the server message as an error toast and
                                // reveals both hint labels. The labels stay visible until the
                                // screen is recreated.
                                default:
                                    Util_Toast.ToastShow_Error(Mine_Certification_Activity.this, jsonObject.getString("msg"));
                                    tv_Username.setVisibility(View.VISIBLE);
                                    tv_cardNo.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is passed to the inherited NetWorkerror on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
