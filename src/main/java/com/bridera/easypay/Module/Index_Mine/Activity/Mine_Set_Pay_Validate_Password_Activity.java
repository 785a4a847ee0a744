/*
 * Second step of setting the payment password: the code from the previous screen arrives as the
 * "num" extra, and the user must type it again. The save button is enabled through SetBtnEnable
 * when the completed entry equals that extra and disabled whenever entry becomes incomplete; a
 * mismatch shows a dialog instead. Saving posts the user id and the code to /user/setpaypwd, and
 * on success closes every activity AppManager holds, including the first step, then this one.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.bridera.easypay.Widget.SecurityPasswordEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//设置支付密码-验证确认密码
public class Mine_Set_Pay_Validate_Password_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Title;
    private Button btn_Save;
    private LinearLayout ly_Back;
    private SecurityPasswordEditText edt_pwd;
    /**
     * Code entered on the first screen; it is both the value the confirmation must equal and the
     * one sent to the server.
     */
    private String num_byintent;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_set_validate_password);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        num_byintent = intent.getStringExtra("num");
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("设置支付密码");

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        btn_Save = (Button) findViewById(R.id.btn_Save);
        // The save button is made visible here; whether it can be pressed is then driven by
        // SetBtnEnable.
        btn_Save.setVisibility(View.VISIBLE);
        btn_Save.setOnClickListener(this);

        edt_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(final String num) {
                // The comparison is exact on the full string; e.g. 258013 against 258013 enables
                // saving, 258014 does not.
                if (num_byintent.equals(num)) {
                    //成功
                    SetBtnEnable(true);
                } else {
                    // On mismatch only the dialog's button clears the field; cancelling leaves the
                    // wrong entry in place.
                    Normal_Dialog.showNormalDialog_OnlySure(Mine_Set_Pay_Validate_Password_Activity.this, "您两次输入的密码不一致，请确认后再输入", "重新输入", true, new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            edt_pwd.clearSecurityEdit();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {

                        }
                    });
                }
            }

            @Override
            public void unCompleted(String num) {
                // Any incomplete state, such as after a digit is deleted, disables saving again so
                // a stale match cannot be submitted.
                SetBtnEnable(false);
            }
        });
    }

    //保存按钮是否可用的状态
    private void SetBtnEnable(boolean Enable) {
        // The alpha change dims the disabled button alongside setEnabled.
        if (Enable) {
            btn_Save.setEnabled(true);
            btn_Save.setAlpha(1f);
        } else {
            btn_Save.setEnabled(false);
            btn_Save.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.btn_Save:
                usersetpaypwd();
                break;
        }
    }

    //设置支付密码
    private void usersetpaypwd() {
        Log.d("usersetpaypwd", "开始");
        Map<String, String> param = new HashMap<>();
        // The user id comes from EP_Application.getUserId_2(); the password sent is the first
        // screen's value, which the second entry matched when SetBtnEnable(true) was last called.
        param.put("userId", EP_Application.getUserId_2());
        param.put("paypwd", num_byintent);
        Http_Util.Http_Post(EP_Config.GetUrl("/user/setpaypwd"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // Only a status-200 reply gets here (Http_Util shows the message of any other);
                // the returned JSON is not read.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // finishAllActivity runs before finish so the first password screen,
                            // registered with AppManager, closes along with this one.
                            AppManager.finishAllActivity();
                            finish();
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
                        // A transport failure leaves the entered code and the button state
                        // unchanged, so the user can press save again.
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
