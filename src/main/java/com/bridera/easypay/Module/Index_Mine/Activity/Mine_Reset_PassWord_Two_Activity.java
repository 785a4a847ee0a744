/*
 * Lets the signed-in user change their password by typing the old and the new one, then posts both
 * to the server. Two fields share the same behaviour: a clear icon shows only while the field has
 * text, and an eye icon switches the field between masked and plain text. Each text change runs
 * Judeg, which enables the commit button only when both fields hold six or more characters. A
 * response from the reset request shows a success toast and opens the index screen, while a
 * network failure goes to the base error handler.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Mine_Reset_PassWord_Two_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_Title;
    private LinearLayout ly_Back;
    private ImageView imgv_Clean_password_old;
    private EditText edt_password_old;
    private ImageView imgv_password_old_ico;
    private ImageView imgv_Clean_password_new;
    private EditText edt_password_new;
    private ImageView imgv_password_new_ico;
    private TextView tv_Commit;

    /**
     * Whether each field currently shows plain text. Each tap on that field's eye icon flips its
     * flag.
     */
    private boolean ShowPassWord_Old = false;
    private boolean ShowPassWord_New = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views bound before the base onCreate runs.
        setContentView(R.layout.activity_mine_reset_password_two);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("重置密码");
        imgv_Clean_password_old = findViewById(R.id.imgv_Clean_password_old);
        imgv_Clean_password_old.setOnClickListener(this);
        // The clear icons start INVISIBLE rather than GONE, so they keep their space and the
        // fields do not shift when they appear.
        imgv_Clean_password_old.setVisibility(View.INVISIBLE);
        imgv_Clean_password_new = findViewById(R.id.imgv_Clean_password_new);
        imgv_Clean_password_new.setOnClickListener(this);
        imgv_Clean_password_new.setVisibility(View.INVISIBLE);
        edt_password_old = findViewById(R.id.edt_password_old);
        edt_password_old.addTextChangedListener(textWatcherpassword_old);
        // Touching a field hides both clear icons and then shows this field's icon if it has text,
        // so at most one clear icon is visible. Returning false lets the EditText still handle the
        // touch for focus and cursor.
        edt_password_old.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                All_Clean_Invisable();
                if (edt_password_old.getText().toString().length() > 0) {
                    imgv_Clean_password_old.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_password_old.setVisibility(View.INVISIBLE);
                }

                return false;
            }
        });
        edt_password_new = findViewById(R.id.edt_password_new);
        edt_password_new.addTextChangedListener(textWatcherpassword_new);
        edt_password_new.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                All_Clean_Invisable();
                if (edt_password_new.getText().toString().length() > 0) {
                    imgv_Clean_password_new.setVisibility(View.VISIBLE);
                } else {
                    imgv_Clean_password_new.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        imgv_password_old_ico = findViewById(R.id.imgv_password_old_ico);
        imgv_password_old_ico.setOnClickListener(this);
        imgv_password_new_ico = findViewById(R.id.imgv_password_new_ico);
        imgv_password_new_ico.setOnClickListener(this);
        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
    }


    /**
     * After each edit this shows or hides the old field's clear icon and checks the commit button
     * again. Tapping the clear icon sets "" and so passes through here too, which hides the icon
     * and disables commit.
     */
    TextWatcher textWatcherpassword_old = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (edt_password_old.getText().toString().length() > 0) {
                imgv_Clean_password_old.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_password_old.setVisibility(View.INVISIBLE);
            }
            Judeg();
        }
    };

    TextWatcher textWatcherpassword_new = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (edt_password_new.getText().toString().length() > 0) {
                imgv_Clean_password_new.setVisibility(View.VISIBLE);
            } else {
                imgv_Clean_password_new.setVisibility(View.INVISIBLE);
            }
            Judeg();
        }
    };

    /**
     * Both fields need more than five characters. With "123456" and "abcdef" commit is enabled; if
     * either drops to "12345", it is disabled and dimmed to half alpha.
     */
    private void Judeg() {
        if (edt_password_old.length() > 5
                && edt_password_new.length() > 5) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }

    private void All_Clean_Invisable() {
        imgv_Clean_password_old.setVisibility(View.INVISIBLE);
        imgv_Clean_password_new.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_Commit:
                Post_UserResetPassword();
                break;
            case R.id.ly_Back:
                finish();
                break;
            case R.id.imgv_Clean_password_old:
                // Emptying the text fires the text watcher, which updates the icon and the commit
                // button.
                edt_password_old.setText("");
                break;
            case R.id.imgv_password_old_ico:
                ShowPassWord_Old();
                break;
            case R.id.imgv_Clean_password_new:
                edt_password_new.setText("");
                break;
            case R.id.imgv_password_new_ico:
                ShowPassWord_New();
                break;
        }
    }

    /**
     * PasswordTransformationMethod masks the text, while HideReturnsTransformationMethod shows it
     * plainly. The icon is swapped to match the new state.
     */
    private void ShowPassWord_Old() {
        if (ShowPassWord_Old) {
            ShowPassWord_Old = false;
            edt_password_old.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgv_password_old_ico.setImageResource(R.mipmap.login_icon_invisible);
        } else {
            ShowPassWord_Old = true;
            edt_password_old.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgv_password_old_ico.setImageResource(R.mipmap.login_icon_visible);
        }
    }

    private void ShowPassWord_New() {
        if (ShowPassWord_New) {
            ShowPassWord_New = false;
            edt_password_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgv_password_new_ico.setImageResource(R.mipmap.login_icon_invisible);
        } else {
            ShowPassWord_New = true;
            edt_password_new.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgv_password_new_ico.setImageResource(R.mipmap.login_icon_visible);
        }

    }

    /**
     * Sends userId, oldPassword and password as a POST form. The fields are not checked here
     * beyond the length rule that enables the button.
     */
    private void Post_UserResetPassword() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("oldPassword", edt_password_old.getText().toString());
        param.put("password", edt_password_new.getText().toString());

        Http_Util.Http_Post(EP_Config.GetUrl("/user/resetpassword"), param,
                Mine_Reset_PassWord_Two_Activity.this, true, false,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The JSON body is not read. A response reaching this callback
                                    // is treated as success and leads to the index screen.
                                    Util_Toast.ToastShow_Success(Mine_Reset_PassWord_Two_Activity.this, "密码修改成功");
                                    ToActivity(Index_Activity.class);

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
}
