/*
 * Verifies a phone code before the user may choose a new payment password. Opening the screen
 * sends a code to the stored phone number and starts a 60-second TimeThread countdown that keeps
 * the resend button disabled. The countdown thread and the send callbacks share the time field,
 * and either can end the wait by bringing it to zero or below. The commit button is usable only at
 * exactly six typed characters, and it posts the phone and code for checking. A 200 status
 * replaces this screen with the set-password screen.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 重置支付密码
 */

public class Mine_Reset_Pay_Password_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title, tv_info,
            btn_Get_Securitycode, btn_commit;
    private ImageView imgv_Clean_number;

    private EditText edt_securitycode;

    /**
     * The countdown now running. A TimeThread that finds this field pointing at another thread
     * stops, so storing a new thread here cancels the old one.
     */
    private TimeThread timeThread;
    /**
     * Seconds left before a resend is allowed. It is written by the countdown thread and by the
     * send callbacks, and any value at or below zero means the resend button is live.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_set_reset_password);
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
     * Finds and wires the views, then starts the first countdown and sends the first code, so the
     * resend button is already disabled when the screen opens.
     */
    private void InitView() {
        imgv_Clean_number = (ImageView) findViewById(R.id.imgv_Clean_number);
        imgv_Clean_number.setVisibility(View.INVISIBLE);
        imgv_Clean_number.setOnClickListener(this);

        tv_info = (TextView) findViewById(R.id.tv_info);
        // The info line shows the stored phone number masked by SetInfo.
        tv_info.setText("我们已发送验证码到您的手机\n" + SetInfo(EP_Application.getPhone()));

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("重置密码");

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        btn_Get_Securitycode = (TextView) findViewById(R.id.tv_Get_Validate);
        btn_Get_Securitycode.setOnClickListener(this);
        btn_Get_Securitycode.setEnabled(true);
        btn_Get_Securitycode.setAlpha(1);


        edt_securitycode = (EditText) findViewById(R.id.edt_securitycode);
        edt_securitycode.addTextChangedListener(edt_securitycode_textWatcher);

        // Touching the field re-checks the clear icon, which shows only when the field has text.
        // Returning false leaves the touch to the EditText, so focus and cursor placement still
        // happen.
        edt_securitycode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                All_Clean_Invisable();
                if (edt_securitycode.getText().toString().length() > 0) {
                    imgv_Clean_number.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_number.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });


        btn_commit = (TextView) findViewById(R.id.tv_commit);
        btn_commit.setOnClickListener(this);


        // The button is disabled before the thread starts because the thread's first tick comes
        // only after a full second.
        Set_btn_Get_Securitycode_noenable();
        timeThread = new TimeThread();
        timeThread.start();

        // The code request goes out at once, and its callbacks may cut the countdown short.
        Get_Sendcode();

    }

    private void All_Clean_Invisable() {
        imgv_Clean_number.setVisibility(View.INVISIBLE);
    }


    /**
     * Masks the middle of a phone number. With 12345678901 it keeps 123, puts four asterisks in
     * place of indices 3 to 6, and keeps 8901 from index 7 on, giving 123****8901. Strings shorter
     * than 11 characters give null.
     */
    private String SetInfo(String s) {
        if (s.length() >= 11) {
            return s.substring(0, 3) + "****" + s.substring(7, s.length());
        }
        return null;
    }


    /**
     * 监听验证码输入框的变化
     */
    TextWatcher edt_securitycode_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs on every edit, including the clear icon's setText(""), so emptying the
            // field hides the icon and disables commit.
            if (edt_securitycode.getText().toString().length() > 0) {
                imgv_Clean_number.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_number.setVisibility(View.INVISIBLE);
            }
            // Commit is usable only at exactly six characters. Five or seven both disable it and
            // dim it to half opacity.
            if (s.length() == 6) {
                btn_commit.setEnabled(true);
                btn_commit.setAlpha(1);
            } else {
                btn_commit.setEnabled(false);
                btn_commit.setAlpha(0.5f);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void Set_btn_Get_Securitycode_enable() {
        btn_Get_Securitycode.setEnabled(true);
        btn_Get_Securitycode.setAlpha(1);
    }

    /**
     * While disabled, the button is dimmed to half opacity so its state can be seen.
     */
    private void Set_btn_Get_Securitycode_noenable() {
        btn_Get_Securitycode.setEnabled(false);
        btn_Get_Securitycode.setAlpha(0.5f);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                this.finish();
                break;

            case R.id.imgv_Clean_number:
                edt_securitycode.setText("");
                break;

            case R.id.tv_Get_Validate:
                // The counter is reset before the new thread is stored. Storing it in timeThread
                // makes the previous countdown quit at its next wake-up, so two threads do not
                // decrement the shared counter in the same second.
                time = 60;
                Get_Sendcode();
                Set_btn_Get_Securitycode_noenable();
                timeThread = new TimeThread();
                timeThread.start();
                break;

            case R.id.tv_commit:

                CheckcCode();

                break;

            default:
                break;

        }
    }

    /**
     * Requests a code for the stored phone number. The result is handled on the UI thread because
     * it touches views and time.
     */
    private void Get_Sendcode() {

        Http_Util.Http_Get(EP_Config.GetUrl("/user/sendcode/" + EP_Application.getPhone()), this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Mine_Reset_Pay_Password_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A status that is missing or not an Integer throws here and lands in
                            // the catch below, so no toast is shown.
                            int status = (Integer) jsonObject.get("status");
                            switch (status) {
                                case 200:

                                    Util_Toast.ToastShow_Success(Mine_Reset_Pay_Password_Activity.this, "验证码发送成功");

                                    break;

                                default:
                                    Mine_Reset_Pay_Password_Activity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Util_Toast.ToastShow_Warn(Mine_Reset_Pay_Password_Activity.this, jsonObject.getString("msg"));
                                                // Setting time to 1 makes the running countdown's
                                                // next tick bring it to 0. That re-enables the
                                                // resend button within about a second instead of
                                                // sixty.
                                                time = 1;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    break;
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Reset_Pay_Password_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mine_Reset_Pay_Password_Activity.this.NetWorkerror();
                        // After a network failure the wait is dropped at once: time is zeroed and
                        // the button is enabled and relabelled here. The running countdown then
                        // ends after its next tick, since time is no longer above zero.
                        time = 0;
                        Set_btn_Get_Securitycode_enable();
                        btn_Get_Securitycode.setText("重新发送");
                    }
                });
            }
        });
    }


    /**
     * Posts the stored phone number and the typed code for checking. Only a 200 status opens
     * Mine_Set_Pay_Password_Activity.
     */
    private void CheckcCode() {
        Map<String, String> param = new HashMap<>();
        param.put("phone", EP_Application.getPhone());
        param.put("code", edt_securitycode.getText().toString());

        Http_Util.Http_Post(EP_Config.GetUrl("/user/checkcode"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Mine_Reset_Pay_Password_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int status = (Integer) jsonObject.get("status");
                                switch (status) {
                                    // Only status 200 moves on. Http_Util shows the message of
                                    // any other status, and the user stays on this screen.
                                    case 200:
                                        ToActivity(Mine_Set_Pay_Password_Activity.class);
                                        // finish removes this screen, so leaving the set-password
                                        // screen does not come back to code entry.
                                        finish();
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
                Mine_Reset_Pay_Password_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mine_Reset_Pay_Password_Activity.this.NetWorkerror();
                    }
                });
            }
        });
    }


    /**
     * 验证码计时器
     */
    class TimeThread extends Thread {
        /**
         * Ticks once per second and pushes each new value to the button on the UI thread. As a
         * do-while, it always runs at least one tick, even if time is already zero. It ends early
         * when the screen is destroyed, which interrupts it.
         */
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    // A newer countdown has taken over; this one stops without ticking.
                    if (timeThread != this) break;
                    // Worked example: starting from 60, the first tick leaves 59 and shows
                    // 重新获取（59S). The sixtieth tick leaves 0, re-enables the button and shows 重新发送,
                    // and the loop condition then stops the thread.
                    time--;
                    Mine_Reset_Pay_Password_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                Set_btn_Get_Securitycode_enable();
                                btn_Get_Securitycode.setText("重新发送");
                            } else {
                                btn_Get_Securitycode.setText("重新获取（" + time + "S)");
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Returning instead of looping means the thread posts no further view updates
                    // after an interrupt.
                    return;
                }
            } while (time > 0);
        }
    }

}
