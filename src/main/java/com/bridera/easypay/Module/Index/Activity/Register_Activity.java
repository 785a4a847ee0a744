/*
 * Runs the sign-up screen, with four text fields (phone, SMS code, invite code, password), a clear
 * button for each, a send-code button with a 60-second countdown, and a register button. Each
 * field's TextWatcher updates its clear button and calls Judeg, which enables register only when
 * all four inputs meet their length rules. Pressing send-code requests a code and starts
 * TimeThread, which lowers the shared time field once a second on a background thread and posts
 * label updates to the UI thread. A failed send clears TimeCount so the ticks show the idle label
 * instead. Register posts the form and then, on response, logs in with the same phone and
 * password, stores the user id, binds the push account and opens Index_Activity.
 */
package com.bridera.easypay.Module.Index.Activity;

import android.content.DialogInterface;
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
import android.widget.LinearLayout;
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
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick switch handles every clickable view registered in
 * InitView; the text fields use their own touch listeners and TextWatchers as well.
 */
public class Register_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Logic
     */
    private int time = 60;
    /**
     * True while the password shows as plain text, so the field starts masked; ShowPassWord()
     * flips it and picks the matching transformation and icon.
     */
    private boolean ShowPassWord = false;
    /**
     * Set to false when the send-code request fails, which makes TimeThread show the idle button
     * state instead of the countdown; the next send-code request sets it back to true.
     */
    private boolean TimeCount = true;
    /**
     * Holds the countdown thread started last, so that a new send-code press or onDestroy can
     * interrupt it; stays null until send-code is first pressed.
     */
    private TimeThread timeThread;
    /**
     * Views
     */
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private ImageView imgv_Clean_number, imgv_Clean_Validate, imgv_Clean_invite, imgv_Clean_password, imgv_password_ico;
    private EditText edt_number, edt_Validate, edt_invite, edt_password;
    private TextView tv_agreement, tv_Get_Validate, tv_Get_Invite, tv_Register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before InitView because every findViewById there needs the inflated
        // views.
        setContentView(R.layout.activity_register);
        InitView();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, or it would go on redrawing views that are gone.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * All four clear buttons start hidden because the fields start empty; the TextWatchers and
     * touch listeners show them again once a field has text.
     */
    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("注册");

        imgv_Clean_number = (ImageView) findViewById(R.id.imgv_Clean_number);
        imgv_Clean_number.setOnClickListener(this);
        imgv_Clean_number.setVisibility(View.INVISIBLE);
        imgv_Clean_Validate = (ImageView) findViewById(R.id.imgv_Clean_Validate);
        imgv_Clean_Validate.setOnClickListener(this);
        imgv_Clean_Validate.setVisibility(View.INVISIBLE);
        imgv_Clean_invite = (ImageView) findViewById(R.id.imgv_Clean_invite);
        imgv_Clean_invite.setOnClickListener(this);
        imgv_Clean_invite.setVisibility(View.INVISIBLE);
        imgv_Clean_password = (ImageView) findViewById(R.id.imgv_Clean_password);
        imgv_Clean_password.setOnClickListener(this);
        imgv_Clean_password.setVisibility(View.INVISIBLE);

        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);

        edt_number = (EditText) findViewById(R.id.edt_number);
        edt_number.addTextChangedListener(edt_number_textWatcher);
        // Touching a field first hides every clear button and then shows only this field's button
        // if the field holds text, so at most the touched field shows one. Returning false lets
        // the EditText still handle the touch for focus and the cursor.
        edt_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_number.getText().toString().length() > 0) {
                    imgv_Clean_number.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_number.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        edt_Validate = (EditText) findViewById(R.id.edt_Validate);
        edt_Validate.addTextChangedListener(textWatcher_Validate);
        // Same rule as the phone field: hide all the clear buttons, then show this field's button
        // only when it has text.
        edt_Validate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_Validate.getText().toString().length() > 0) {
                    imgv_Clean_Validate.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_Validate.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_password.addTextChangedListener(textWatcher_password);
        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_password.getText().toString().length() > 0) {
                    imgv_Clean_password.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_password.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        edt_invite = (EditText) findViewById(R.id.edt_invite);
        edt_invite.addTextChangedListener(textWatcher_invite);
        edt_invite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_invite.getText().toString().length() > 0) {
                    imgv_Clean_invite.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_invite.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        // tv_Get_Validate and tv_Register keep the layout's initial enabled state until the first
        // text change runs a watcher.
        tv_Get_Validate = (TextView) findViewById(R.id.tv_Get_Validate);
        tv_Get_Validate.setOnClickListener(this);
        tv_Get_Invite = (TextView) findViewById(R.id.tv_Get_Invite);
        tv_Get_Invite.setOnClickListener(this);
        imgv_password_ico = (ImageView) findViewById(R.id.imgv_password_ico);
        imgv_password_ico.setOnClickListener(this);

        tv_Register = (TextView) findViewById(R.id.tv_Register);
        tv_Register.setOnClickListener(this);
    }

    /**
     * 判断是否可以注册
     */
    private void Judeg() {
        // The phone must be exactly 11 characters, the code exactly 6, the password at least 8
        // (length > 7, so "abc12345" passes and "abc1234" does not), and the invite code
        // non-empty. Only lengths are checked here, not content; a failing check dims the button
        // to half alpha.
        if (edt_number.length() == 11 && edt_Validate.length() == 6 && edt_password.length() > 7 && edt_invite.getText().length() > 0) {
            tv_Register.setEnabled(true);
            tv_Register.setAlpha(1);
        } else {
            tv_Register.setEnabled(false);
            tv_Register.setAlpha((float) 0.5);
        }
    }

    /**
     * edt_number的输入监听
     */
    TextWatcher edt_number_textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs after every edit, including setText("") from the clear button. An 11-character
        // number enables send-code and any other length disables it, so deleting one digit from 11
        // turns it off again.
        @Override
        public void afterTextChanged(Editable s) {
            if (edt_number.getText().toString().length() > 0) {
                imgv_Clean_number.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_number.setVisibility(View.INVISIBLE);
            }

            if (s.length() == 11) {
                Set_btn_Get_Securitycode_enable();
            } else {
                Set_btn_Get_Securitycode_noenable();
            }

            Judeg();
        }
    };

    /**
     * edt_Validate的输入监听
     */
    TextWatcher textWatcher_Validate = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Only the clear button and the register check depend on this field; its 6-character rule
        // lives in Judeg.
        @Override
        public void afterTextChanged(Editable s) {
            if (edt_Validate.getText().toString().length() > 0) {
                imgv_Clean_Validate.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_Validate.setVisibility(View.INVISIBLE);
            }

            Judeg();
        }
    };

    /**
     * edt_password的输入监听
     */
    TextWatcher textWatcher_password = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The password's minimum length of 8 is enforced only through Judeg's enabling of
        // register.
        @Override
        public void afterTextChanged(Editable s) {
            if (edt_password.getText().toString().length() > 0) {
                imgv_Clean_password.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_password.setVisibility(View.INVISIBLE);
            }

            Judeg();
        }
    };

    /**
     * edt_invite的输入监听
     */
    TextWatcher textWatcher_invite = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Also fires when Get_BrokerRandomCode fills the field, so a server-issued code shows the
        // clear button and re-runs Judeg just like typed input.
        @Override
        public void afterTextChanged(Editable s) {
            if (edt_invite.getText().toString().length() > 0) {
                imgv_Clean_invite.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_invite.setVisibility(View.INVISIBLE);
            }

            Judeg();
        }
    };

    /**
     * 所有的清空按钮消失
     */
    private void All_Clean_Invisable() {
        // Called from every field's touch listener before it shows its own button.
        imgv_Clean_number.setVisibility(View.INVISIBLE);
        imgv_Clean_Validate.setVisibility(View.INVISIBLE);
        imgv_Clean_invite.setVisibility(View.INVISIBLE);
        imgv_Clean_password.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.imgv_password_ico:
                ShowPassWord();
                break;
            case R.id.imgv_Clean_number:
                // setText fires the phone TextWatcher, which hides the clear button, disables
                // send-code (0 is not 11) and disables register.
                edt_number.setText("");
                break;
            case R.id.tv_Get_Validate:

                GetUsersSndCode();

                // Resets the counter before starting the thread so every press counts a full 60
                // seconds; the request is sent first and the button disabled at once so it cannot
                // be pressed again during the countdown. A countdown still running after a failed
                // request is stopped, so only one thread counts.
                time = 60;
                TimeCount = true;
                Set_btn_Get_Securitycode_noenable();
                if (timeThread != null) {
                    timeThread.interrupt();
                }
                timeThread = new TimeThread();
                timeThread.start();
                break;
            case R.id.imgv_Clean_Validate:
                edt_Validate.setText("");
                break;
            case R.id.imgv_Clean_invite:
                edt_invite.setText("");
                break;
            case R.id.tv_Get_Invite:
                // onSure asks the server for a code; onCancel only dismisses, leaving the invite
                // field as it is.
                Normal_Dialog.showNormalDialog(this, "将由系统为您分配邀请码", "好的", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        Get_BrokerRandomCode();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.imgv_Clean_password:
                edt_password.setText("");
                break;
            case R.id.tv_agreement:
                ToWeb("http://m.company.example/html/agreement.html");
                break;
            case R.id.tv_Register:
                // Register can only be clicked once Judeg has enabled it, so the posted values
                // already meet its length rules.
                PostUserRegister();
                break;
        }
    }

    /**
     * 设置获取验证码可使用
     */
    private void Set_btn_Get_Securitycode_enable() {
        tv_Get_Validate.setEnabled(true);
        tv_Get_Validate.setAlpha(1);
    }

    /**
     * 设置获取验证码不可以使用
     */
    private void Set_btn_Get_Securitycode_noenable() {
        // The half alpha gives the disabled look; Judeg uses the same pair of calls for
        // tv_Register.
        tv_Get_Validate.setEnabled(false);
        tv_Get_Validate.setAlpha((float) 0.5);
    }

    /**
     * 显示密码
     */
    private void ShowPassWord() {
        // The flag holds the state before the press. For example, false (masked) becomes true, and
        // PasswordTransformationMethod is swapped for HideReturnsTransformationMethod so the
        // characters show, with the visible icon set.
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

    /**
     * 倒计时
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            // Trace: with time at 60, each pass sleeps one second, decrements, and posts a UI
            // update. After the 60th pass time is 0, the posted Runnable restores the button,
            // label and phone field, and the loop ends, so a full run takes about 60 seconds.
            do {
                try {
                    // The interrupt from onClick or onDestroy lands in this sleep. The catch
                    // returns at once without touching the labels, because the interrupting caller
                    // either starts a fresh thread or ends the screen.
                    Thread.sleep(1000);

                    // time is decremented on this background thread and read in the posted
                    // Runnable on the UI thread; the Runnable reads the value when it runs, not
                    // the value at posting.
                    time--;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While TimeCount is false, every remaining tick re-applies the idle
                            // state (enabled button, default label, editable phone) until time
                            // reaches 0.
                            if (TimeCount) {
                                if (time == 0) {
                                    Set_btn_Get_Securitycode_enable();
                                    tv_Get_Validate.setText("获取验证码");
                                    edt_number.setEnabled(true);
                                } else {
                                    // The first tick shows 59 seconds, because time is decremented
                                    // before this Runnable is posted.
                                    tv_Get_Validate.setText("重新获取（" + time + "S)");
                                    //倒计时期间禁止修改手机号
                                    edt_number.setEnabled(false);
                                }
                            } else {
                                Set_btn_Get_Securitycode_enable();
                                tv_Get_Validate.setText("获取验证码");
                                edt_number.setEnabled(true);
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

            } while (time > 0);
        }
    }


    /**
     * 注册用户
     */
    private void PostUserRegister() {
        // The values are read at press time; Judeg has checked only their lengths.
        Map<String, String> param = new HashMap<>();
        param.put("phone", edt_number.getText().toString());
        param.put("code", edt_Validate.getText().toString());
        param.put("password", edt_password.getText().toString());
        param.put("inviteCode", edt_invite.getText().toString());

        // onResponse shows the success toast and goes straight on to PostUserLogin with the same
        // phone and password, without reading jsonObject. A network error goes to NetWorkerror on
        // the UI thread.
        Http_Util.Http_Post(EP_Config.GetUrl("/user/register"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Util_Toast.ToastShow_Success(Register_Activity.this, "注册成功");
                            // Runs on the UI thread, which PostUserLogin relies on because it
                            // reads the EditTexts.
                            PostUserLogin();
                        }
                    });
                } catch (Exception E) {
                    E.printStackTrace();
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

    /**
     * 用户登陆
     */
    private void PostUserLogin() {
        Map<String, String> param = new HashMap<>();
        param.put("phone", edt_number.getText().toString());
        param.put("password", edt_password.getText().toString());

        Http_Util.Http_Post(EP_Config.GetUrl("/user/login"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If "userId" is missing, getString throws before anything is
                                // stored, and the catch leaves the user on this screen with no
                                // message. The same id then names the push account.
                                EP_Application.setUserId(jsonObject.getString("userId"));
                                EP_Application.setPhone(edt_number.getText().toString());

                                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                // The bind result is only logged; the navigation below does not
                                // wait for it.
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

                                // finish removes this screen, so Back from Index_Activity does not
                                // return to sign-up.
                                ToActivity(Index_Activity.class);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception E) {
                    E.printStackTrace();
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

    /**
     * 获取验证码
     */
    private void GetUsersSndCode() {
        // The phone text goes straight into the URL path; send-code is only enabled when the field
        // holds 11 characters.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/sendcode/" + edt_number.getText().toString()), this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // status is compared as the string "200". Any other value shows the
                            // server's msg and undoes the countdown's UI effects. Setting
                            // TimeCount to false stops the running thread from writing the
                            // countdown label back on its next tick. A missing "status" throws
                            // JSONException, which is caught, and the countdown goes on as if the
                            // code had been sent.
                            if (jsonObject.getString("status").equals("200")) {
                                Util_Toast.ToastShow_Success(Register_Activity.this, "发送验证码成功");
                            } else {
                                Util_Toast.ToastShow_Error(Register_Activity.this, jsonObject.getString("msg"));
                                Set_btn_Get_Securitycode_enable();
                                tv_Get_Validate.setText("获取验证码");
                                edt_number.setEnabled(true);
                                TimeCount = false;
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
                        // A network failure gets the same reset as an error status, including
                        // clearing TimeCount.
                        NetWorkerror();
                        Set_btn_Get_Securitycode_enable();
                        tv_Get_Validate.setText("获取验证码");
                        edt_number.setEnabled(true);
                        TimeCount = false;
                    }
                });
            }
        });
    }

    /**
     * 生成经纪人邀请码
     */
    private void Get_BrokerRandomCode() {
        Http_Util.Http_Get(EP_Config.GetUrl("/broker/randomcode"), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isNull is true for a missing key or a JSON null, so only a real value is
                        // written; setText then triggers textWatcher_invite, which re-runs Judeg.
                        if (!jsonObject.isNull("code")) {
                            try {
                                edt_invite.setText(jsonObject.getString("code"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
}
