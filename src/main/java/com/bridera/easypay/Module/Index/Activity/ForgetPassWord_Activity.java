/*
 * Runs the password-reset screen on the registration layout. It hides the agreement and two
 * validation rows and relabels the submit button. The user types a phone number and requests an
 * SMS code with a GET to /user/sendcode/{phone}. That request starts a 60-second TimeThread, which
 * locks the phone field and the code button and counts down on the button; a failed request clears
 * TimeCount so the next tick unlocks them. The three TextWatchers call Judeg, which enables submit
 * only for a valid-looking phone, code and password. Submit posts to /user/setpassword, stores the
 * returned userId and phone in EP_Application, binds the push account, opens Index_Activity and
 * closes this screen.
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
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWord_Activity extends Base_Activity implements View.OnClickListener{
    private LinearLayout ly_Back,ly_agreement,ly_Valid,ly_Valid_Line;
    private TextView tv_Title,tv_Register,tv_Get_Validate;
    private ImageView imgv_Clean_number,imgv_Clean_Validate,imgv_Clean_password,imgv_password_ico;
    private EditText edt_number,edt_Validate,edt_password;
    /**
     * Read and written by both the TimeThread background thread and the UI runnables it posts; the
     * code-request click resets it to 60.
     */
    private int time=60;//倒计时时间
    /**
     * True while the password is shown as plain text; ShowPassWord() flips it and swaps the icon
     * to match.
     */
    private boolean ShowPassWord=false;
    /**
     * Cleared when the code request fails or returns a non-200 status, and set again by the next
     * request. While false, every tick restores the button and number field instead of showing the
     * countdown.
     */
    private boolean TimeCount=true;
    /**
     * Holds the running countdown, if any, so that a new code request or onDestroy can interrupt
     * it.
     */
    private TimeThread timeThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before InitView, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_register);
        InitView();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, or it would go on redrawing views that are gone.
        if (timeThread!=null){
            timeThread.interrupt();
        }
        super.onDestroy();
    }

    private void InitView() {
        ly_Back=(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("找回密码");
        imgv_Clean_number=(ImageView)findViewById(R.id.imgv_Clean_number);
        imgv_Clean_number.setOnClickListener(this);
        // The three clear icons start hidden; the touch listeners and TextWatchers show one only
        // when its field has text.
        imgv_Clean_number.setVisibility(View.INVISIBLE);
        imgv_Clean_Validate=(ImageView)findViewById(R.id.imgv_Clean_Validate);
        imgv_Clean_Validate.setOnClickListener(this);
        imgv_Clean_Validate.setVisibility(View.INVISIBLE);
        imgv_Clean_password=(ImageView)findViewById(R.id.imgv_Clean_password);
        imgv_Clean_password.setOnClickListener(this);
        imgv_Clean_password.setVisibility(View.INVISIBLE);
        edt_number=(EditText)findViewById(R.id.edt_number);
        edt_number.addTextChangedListener(edt_number_textWatcher);
        // Each touch first hides all three clear icons, then shows only this field's icon, so at
        // most one is visible at a time. Returning false lets the EditText still handle the touch
        // for focus and the cursor.
        edt_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_number.getText().toString().length()>0){
                    imgv_Clean_number.setVisibility(View.VISIBLE);
                }else {
                    imgv_Clean_number.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        edt_Validate=(EditText)findViewById(R.id.edt_Validate);
        edt_Validate.addTextChangedListener(textWatcher_Validate);
        edt_Validate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_Validate.getText().toString().length()>0){
                    imgv_Clean_Validate.setVisibility(View.VISIBLE);
                }else {
                    imgv_Clean_Validate.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        edt_password=(EditText)findViewById(R.id.edt_password);
        edt_password.addTextChangedListener(textWatcher_password);
        edt_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_password.getText().toString().length()>0){
                    imgv_Clean_password.setVisibility(View.VISIBLE);
                }else {
                    imgv_Clean_password.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        tv_Get_Validate=(TextView)findViewById(R.id.tv_Get_Validate);
        tv_Get_Validate.setOnClickListener(this);
        imgv_password_ico=(ImageView)findViewById(R.id.imgv_password_ico);
        imgv_password_ico.setOnClickListener(this);
        tv_Register=(TextView)findViewById(R.id.tv_Register);
        // The registration layout's submit button is reused here with a different label. Until the
        // first edit calls Judeg, it keeps whatever enabled state the layout gives it.
        tv_Register.setText("提交");
        tv_Register.setOnClickListener(this);
        ly_agreement=(LinearLayout)findViewById(R.id.ly_agreement);
        // These three rows of the shared layout are hidden on this screen.
        ly_agreement.setVisibility(View.GONE);
        ly_Valid=(LinearLayout)findViewById(R.id.ly_Valid);
        ly_Valid.setVisibility(View.GONE);
        ly_Valid_Line=(LinearLayout)findViewById(R.id.ly_Valid_Line);
        ly_Valid_Line.setVisibility(View.GONE);
    }





    /**
     * Called at the start of every field touch, before that field's own icon is shown again.
     */
    private void All_Clean_Invisable() {
        imgv_Clean_number.setVisibility(View.INVISIBLE);
        imgv_Clean_Validate.setVisibility(View.INVISIBLE);
        imgv_Clean_password.setVisibility(View.INVISIBLE);
    }

    /**
     * Enables submit only when the phone has exactly 11 characters, the code exactly 6 and the
     * password at least 8. For example, lengths 11, 6 and 7 give a disabled button at half
     * opacity. Each of the three afterTextChanged handlers calls it.
     */
    private void Judeg(){
        if (edt_number.length()==11&&edt_Validate.length()==6&&edt_password.length()>7){
            tv_Register.setEnabled(true);
            tv_Register.setAlpha(1);
        }else{
            tv_Register.setEnabled(false);
            tv_Register.setAlpha((float) 0.5);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                    break;
            case R.id.imgv_password_ico:
                ShowPassWord();
                break;
            case R.id.imgv_Clean_number:
                edt_number.setText("");
                break;
            case R.id.tv_Get_Validate:
                // The request is asynchronous, so the countdown below starts at once, before any
                // reply. If the reply later reports a failure, it clears TimeCount, and the
                // thread's next tick restores the button.
                GetUsersSndCode();
                // time and TimeCount are reset before the new thread starts, so its first tick
                // shows 59 rather than a value left over from an earlier countdown.
                time=60;
                TimeCount=true;
                Set_btn_Get_Securitycode_noenable();
                // Interrupting the old thread keeps two threads from decrementing the same time
                // field at once.
                if (timeThread!=null){
                    timeThread.interrupt();
                }
                timeThread=new TimeThread();
                timeThread.start();
                break;
            case R.id.imgv_Clean_Validate:
                edt_Validate.setText("");
                break;
            case R.id.imgv_Clean_password:
                edt_password.setText("");
               break;
            case R.id.tv_Register:
                // No lengths are checked again here; only Judeg's disabled state stops an
                // incomplete form from being sent.
                Post_UserSetPassword();
                break;
        }
    }

    /**
     * Opacity tracks the enabled state, 1 for enabled and 0.5 for disabled, so the user can see
     * the state.
     */
    private void Set_btn_Get_Securitycode_enable(){
        tv_Get_Validate.setEnabled(true);
        tv_Get_Validate.setAlpha(1);
    }

    private void Set_btn_Get_Securitycode_noenable(){
        tv_Get_Validate.setEnabled(false);
        tv_Get_Validate.setAlpha((float) 0.5);
    }

    /**
     * Sleeps 1 s, then decrements before posting the UI update. The loop ends once time reaches 0,
     * so a start at 60 gives 60 ticks, or when the next code request or onDestroy interrupts it.
     * Views are touched only inside runOnUiThread.
     */
    class TimeThread extends Thread {

        @Override
        public void run() {
            do {

                try {
                    Thread.sleep(1000);
                    // The decrement happens on this background thread. The posted runnable reads
                    // time when it runs on the UI thread, not when it was posted.
                    time--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When TimeCount is false, every remaining tick keeps the button and
                            // phone field unlocked, even though the thread goes on counting down
                            // to 0.
                            if (TimeCount) {
                                if (time == 0) {
                                    Set_btn_Get_Securitycode_enable();
                                    tv_Get_Validate.setText("获取验证码");
                                    edt_number.setEnabled(true);
                                } else {
                                    // For example, after the first tick time is 59, so the button
                                    // reads 59 seconds and the phone number cannot be edited.
                                    tv_Get_Validate.setText("重新获取（" + time + "S)");
                                    edt_number.setEnabled(false);
                                }
                            }else {
                                Set_btn_Get_Securitycode_enable();
                                tv_Get_Validate.setText("获取验证码");
                                edt_number.setEnabled(true);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during sleep ends the thread at once without posting any
                    // further UI change.
                    return;
                }
            } while (time > 0);
        }
    }
    /**
     * PasswordTransformationMethod masks the characters and HideReturnsTransformationMethod shows
     * them in plain text.
     */
    private void ShowPassWord(){
        if (ShowPassWord) {
            ShowPassWord = false;
            edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgv_password_ico.setImageResource(R.mipmap.login_icon_invisible);
        }else{
            ShowPassWord=true;
            edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgv_password_ico.setImageResource(R.mipmap.login_icon_visible);
        }
    }
    TextWatcher edt_number_textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (edt_number.getText().toString().length()>0){
                imgv_Clean_number.setVisibility(View.VISIBLE);
            }else {
                imgv_Clean_number.setVisibility(View.INVISIBLE);
            }
            // The code button is enabled only at exactly 11 characters; for example, 10 or 12
            // characters disable it. Judeg is then run so that submit is re-checked as well.
            if (s.length()==11){
                Set_btn_Get_Securitycode_enable();
            }else{
                Set_btn_Get_Securitycode_noenable();
            }
            Judeg();
        }
    };
    TextWatcher textWatcher_Validate=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (edt_Validate.getText().toString().length()>0){
                imgv_Clean_Validate.setVisibility(View.VISIBLE);
            }else {
                imgv_Clean_Validate.setVisibility(View.INVISIBLE);
            }
            // Only refreshes the clear icon and submit state; the code length is checked in Judeg.
            Judeg();
        }
    };
    TextWatcher textWatcher_password=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (edt_password.getText().toString().length()>0){
                imgv_Clean_password.setVisibility(View.VISIBLE);
            }else {
                imgv_Clean_password.setVisibility(View.INVISIBLE);
            }
            // Refreshes the clear icon, then runs Judeg, which needs at least 8 characters for
            // submit.
            Judeg();
        }
    };
    /**
     * The phone number is appended directly to the URL path. The callbacks switch to the UI thread
     * with runOnUiThread before touching any view.
     */
    private void GetUsersSndCode(){
        Http_Util.Http_Get(EP_Config.GetUrl("/user/sendcode/" + edt_number.getText().toString()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The status is compared as the string "200"; any other value shows
                            // the server's msg and undoes the countdown's lock.
                            if (jsonObject.getString("status").equals("200")) {
                                Util_Toast.ToastShow_Success(ForgetPassWord_Activity.this, "发送验证码成功");
                            } else {
                                Util_Toast.ToastShow_Error(ForgetPassWord_Activity.this, jsonObject.getString("msg"));
                                Set_btn_Get_Securitycode_enable();
                                tv_Get_Validate.setText("获取验证码");
                                edt_number.setEnabled(true);
                                // Clearing this stops the running TimeThread from writing
                                // countdown text over the restored button on its next tick.
                                TimeCount=false;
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
                        NetWorkerror();
                        Set_btn_Get_Securitycode_enable();
                        tv_Get_Validate.setText("获取验证码");
                        edt_number.setEnabled(true);
                        // Same restore as the non-200 case, after the generic network-error
                        // message.
                        TimeCount=false;
                    }
                });
            }

        });

    }

    /**
     * Sends phone, code and new password as form fields. Only a status-200 reply reaches the
     * success path (Judge true); Http_Util shows the msg of any other.
     */
    private void Post_UserSetPassword(){
        Map<String, String> param = new HashMap<>();
        param.put("phone", edt_number.getText().toString());
        param.put("code", edt_Validate.getText().toString());
        param.put("password", edt_password.getText().toString());
        // The form fields are the phone, the code and the new password, read from the three
        // EditTexts at the moment of the click.
        Http_Util.Http_Post(EP_Config.GetUrl("/user/setpassword"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The success toast comes before userId is read, so a reply without
                            // userId still shows it. The JSONException is then caught, and the
                            // screen stays open without navigating.
                            Util_Toast.ToastShow_Success(ForgetPassWord_Activity.this,"设置成功");
                            EP_Application.setUserId(jsonObject.getString("userId"));
                            EP_Application.setPhone(edt_number.getText().toString());
                            // Binding is asynchronous and its result is only logged; the code
                            // below navigates without waiting for it.
                            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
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
                            // Finishing removes this screen, so going back from Index_Activity
                            // does not return to the reset form.
                            finish();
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
}
