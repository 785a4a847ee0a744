/*
 * Runs the first step of adding a bank card: it shows the account holder's name, fetched from the
 * server, and takes a card number typed by the user. On creation it binds the views and requests
 * the user's info, which fills the name field from data.realName on the UI thread. Each edit of
 * the card number rechecks whether the commit button is enabled. Commit registers this activity
 * with AppManager and starts Mine_AddCard_Two_Activity with the card number, passing on the
 * optional type and cardtype extras this screen was started with.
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

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:银行卡
 */

public class Mine_AddCard_One_Activity extends Base_Activity implements View.OnClickListener {
    private Intent intent;
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private LinearLayout ly_Explain;
    private TextView tv_Commit;
    private TextView edt_Username;
    private EditText edt_cardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs, so they already
        // exist when the base class's onCreate executes.
        setContentView(R.layout.activity_mine_addcard_one);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        // The launching intent is kept because its type and cardtype extras are passed on when
        // commit is clicked.
        intent = getIntent();
        ly_Explain = findViewById(R.id.ly_Explain);
        ly_Explain.setOnClickListener(this);
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("添加银行卡");
        edt_Username = findViewById(R.id.edt_Username);
        edt_cardNo = findViewById(R.id.edt_cardNo);
        edt_cardNo.addTextChangedListener(edt_cardNo_textWatcher);
        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        // The user-info request is sent during setup, and its result arrives asynchronously
        // through the callbacks in getUserInfo.
        getUserInfo();

    }

    /**
     * Only onTextChanged does anything, so every change to the card number reruns Judgt.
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
     * Commit is enabled only when the name is non-empty and the card number has at least 13
     * characters. For example, 12 digits leaves it disabled at half alpha, and 13 digits enables
     * it at full alpha. Only the card-number watcher calls this, so a name filled in by the server
     * is taken into account at the next card edit.
     */
    private void Judgt() {
        if (edt_Username.getText().length() > 0 && edt_cardNo.getText().length() > 12) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1.0f);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Explain:
                // Info dialog with a single confirm button: confirm does nothing here, and cancel
                // dismisses the dialog.
                Normal_Dialog.showNormalDialog_OnlySure(this,
                        "为保证账户资金安全，只能绑定认证用户本人银行卡。",
                        "知道了", false,
                        new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {

                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Commit:
                Log.d("请求", "添加 堆栈  Mine_AddCard_One_Activity");
                // Registering this activity lets the second step close it through AppManager after
                // the card is added.
                AppManager.addActivity(this);
                Intent intent_Pures_AddCard_Two_Activity = new Intent();
                intent_Pures_AddCard_Two_Activity.setClass(this, Mine_AddCard_Two_Activity.class);
                intent_Pures_AddCard_Two_Activity.putExtra("cardNo", edt_cardNo.getText().toString());
                // Each extra is passed on only when present, so the second step can test it for
                // null to choose its flow after the card is added.
                if (intent.getStringExtra("type") != null) {
                    intent_Pures_AddCard_Two_Activity.putExtra("type", intent.getStringExtra("type"));
                }
                if (intent.getStringExtra("cardtype") != null) {
                    intent_Pures_AddCard_Two_Activity.putExtra("cardtype", intent.getStringExtra("cardtype"));
                }
                startActivity(intent_Pures_AddCard_Two_Activity);
                break;
        }
    }

    private void getUserInfo() {
        // GETs the user's info by user id; the callbacks switch to the UI thread before they touch
        // any view.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), Mine_AddCard_One_Activity.this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Mine_AddCard_One_Activity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // A missing or null realName leaves the field unchanged; JSON
                                // errors are only printed.
                                if (!data.isNull("realName")) {
                                    edt_Username.setText(data.getString("realName"));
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
                // A network failure is reported through the base class's NetWorkerror, run on the
                // UI thread.
                Mine_AddCard_One_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Mine_AddCard_One_Activity.this.NetWorkerror();
                    }
                });
            }
        });
    }
}
