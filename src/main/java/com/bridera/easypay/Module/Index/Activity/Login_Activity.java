/*
 * Login screen: an 11-character phone field and a password field, each with a clear icon, a
 * show/hide password toggle and links to the forgot-password and registration screens. Both
 * fields' text watchers call Judge, which enables the login button only when the phone has exactly
 * 11 characters and the password at least 8. Login posts both values to /user/login; on a response
 * it stores the phone and the "userId" from the reply in EP_Application, binds that id to the
 * cloud push service, and opens Index_Activity before closing itself. A network failure calls
 * NetWorkerror on the UI thread.
 */
package com.bridera.easypay.Module.Index.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_Login, tv_forgetpassword, tv_regist;
    private EditText edt_number, edt_password;
    private ImageView imgv_Clean, imgv_CleanPwd, imgv_password_ico;


    /**
     * True while the password is shown as plain text; ShowPassWord flips it along with the field's
     * transformation and the eye icon.
     */
    private boolean ShowPassWord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        imgv_Clean = (ImageView) findViewById(R.id.imgv_Clean);
        imgv_Clean.setOnClickListener(this);
        // The clear icons start hidden and are shown only when their field is touched or edited
        // while it holds text.
        imgv_Clean.setVisibility(View.INVISIBLE);
        imgv_CleanPwd = (ImageView) findViewById(R.id.imgv_CleanPwd);
        imgv_CleanPwd.setOnClickListener(this);
        imgv_CleanPwd.setVisibility(View.INVISIBLE);
        edt_number = (EditText) findViewById(R.id.edt_number);
        edt_number.addTextChangedListener(textWatcheredt_number);
        edt_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching one field hides the other field's clear icon, so at most the touched
                // field's icon remains visible.
                imgv_CleanPwd.setVisibility(View.INVISIBLE);
                if (edt_number.getText().toString().length() > 0) {
                    imgv_Clean.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean.setVisibility(View.INVISIBLE);
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_password.addTextChangedListener(textWatcheredt_password);
        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imgv_Clean.setVisibility(View.INVISIBLE);
                if (edt_password.getText().toString().length() > 0) {
                    imgv_CleanPwd.setVisibility(View.VISIBLE);
                } else {
                    imgv_CleanPwd.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        imgv_password_ico = (ImageView) findViewById(R.id.imgv_password_ico);
        imgv_password_ico.setOnClickListener(this);
        tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(this);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist.setOnClickListener(this);
        tv_Login = (TextView) findViewById(R.id.tv_Login);
        tv_Login.setOnClickListener(this);
        // "-1" is treated as "no stored phone"; any other value is put into the field with the
        // cursor moved after the last character.
        if (!EP_Application.getPhone().equals("-1")) {
            edt_number.setText(EP_Application.getPhone());
            edt_number.setSelection(EP_Application.getPhone().length());
        }

    }

    private void Judge() {
        // Lengths only, with no content check: for example, 11 digits plus a 7-character password
        // keeps the button disabled at half opacity, and an 8th character enables it.
        if (edt_number.getText().length() == 11 && edt_password.getText().length() > 7) {
            tv_Login.setEnabled(true);
            tv_Login.setAlpha(1.0f);
        } else {
            tv_Login.setEnabled(false);
            tv_Login.setAlpha(0.5f);
        }
    }

    private void ShowPassWord() {
        if (ShowPassWord) {
            ShowPassWord = false;
            edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgv_password_ico.setImageResource(R.mipmap.login_icon_invisible);
        } else {
            ShowPassWord = true;
            edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgv_password_ico.setImageResource(R.mipmap.login_icon_visible);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_Clean:
                edt_number.setText("");
                break;
            case R.id.imgv_CleanPwd:
                edt_password.setText("");
                break;
            case R.id.imgv_password_ico:
                ShowPassWord();
                break;
            case R.id.tv_forgetpassword:
                ToActivity(ForgetPassWord_Activity.class);
                break;
            case R.id.tv_regist:
                ToActivity(Register_Activity.class);
                break;
            case R.id.tv_Login:
                PostUserLogin();
                break;
        }
    }

    private void PostUserLogin() {
        Map<String, String> param = new HashMap<>();
        param.put("phone", edt_number.getText().toString());
        // The password is sent as typed, with no local change, alongside the phone under the keys
        // the login endpoint reads.
        param.put("password", edt_password.getText().toString());
        Http_Util.Http_Post(EP_Config.GetUrl("/user/login"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // The work runs through runOnUiThread so the toast, the EP_Application writes
                    // and the activity change happen on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Util_Toast.ToastShow_Success(Login_Activity.this, "登录成功");
                                // The phone is saved from the field at the time of the reply, so
                                // it pre-fills the field on the next visit to this screen.
                                EP_Application.setPhone(edt_number.getText().toString());
                                // A reply without "userId" throws JSONException here after the
                                // success toast, which skips the push binding and leaves the user
                                // on this screen.
                                EP_Application.setUserId(jsonObject.getString("userId"));
                                final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                // The binding result is only logged; navigation below goes ahead
                                // without waiting for it, whether it succeeds or fails.
                                pushService.bindAccount(jsonObject.getString("userId"), new CommonCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        Log.d("请求绑定阿里云推送", "成功" + s + pushService.getDeviceId());
                                    }

                                    @Override
                                    public void onFailed(String s, String s1) {
                                        Log.d("请求绑定阿里云推送", "失败" + s + "---" + s1);
                                    }
                                });
                                ToActivity(Index_Activity.class);
                                Login_Activity.this.finish();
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
                        NetWorkerror();
                    }
                });
            }
        });
    }

    TextWatcher textWatcheredt_number = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the clear icon setting the text to "", so the icon
            // hides and the button state is rechecked.
            if (edt_number.getText().toString().length() > 0) {
                imgv_Clean.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean.setVisibility(View.INVISIBLE);
            }
            Judge();
        }
    };
    TextWatcher textWatcheredt_password = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the phone watcher: the password clear icon follows the field's emptiness,
            // and Judge runs on every change.
            if (edt_password.getText().toString().length() > 0) {
                imgv_CleanPwd.setVisibility(View.VISIBLE);
            } else {
                imgv_CleanPwd.setVisibility(View.INVISIBLE);
            }
            Judge();
        }
    };

}
