/*
 * Runs the second step of adding a bank card: it takes the card number from the first step, asks
 * the server for the bank name, card type and reserved phone, and lets the user adjust these and
 * tick the agreement before submitting. Post_UserBankName prefills tv_CardType, bankname, type and
 * edt_Number, and the card-type chooser returns through onActivityResult and overwrites the same
 * fields. Commit posts to /user/bank/add. Without a type extra, it then closes the first step and
 * itself; with one, it stores the new bankId and calls GetUserBankList, which records the card in
 * EP_Application and finishes the stacked activities.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine_AddCard_Two_Activity extends Base_Activity implements View.OnClickListener {
    private Intent intent;
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private ImageView imgv_agree;
    private LinearLayout ly_Agree;
    private LinearLayout ly_Explain;
    /**
     * Agreement state toggled by Judge_Agree; it starts unticked, so commit starts disabled.
     */
    private boolean Agree = false;
    private TextView tv_Commit;
    private LinearLayout ly_ChooseCardType;
    private TextView tv_CardType;
    private EditText edt_Number;
    /**
     * bankname and type are sent to /user/bank/add. type holds "1" for a debit card (储蓄卡) or "2"
     * for a credit card (信用卡), and stays empty until the server or the chooser supplies a value.
     */
    private String bankname = "";
    private String type = "";
    /**
     * Request code for the card-type chooser, checked again in onActivityResult.
     */
    private int Purse_AddCard_Choose_CardType = 100;
    /**
     * Set from the add response only in the flow with a type extra, then copied into
     * EP_Application.BankId.
     */
    private String BankId = "";
    /**
     * Counts commit clicks since the last response; it decides when the help dialog replaces a
     * direct submit.
     */
    private int ErrorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_addcard_two);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_Agree = findViewById(R.id.ly_Agree);
        ly_Agree.setOnClickListener(this);
        imgv_agree = findViewById(R.id.imgv_agree);
        ly_Explain = findViewById(R.id.ly_Explain);
        ly_Explain.setOnClickListener(this);
        tv_CardType = findViewById(R.id.tv_CardType);
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("添加银行卡");
        edt_Number = findViewById(R.id.edt_Number);
        edt_Number.addTextChangedListener(textWatcher);
        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        ly_ChooseCardType = findViewById(R.id.ly_ChooseCardType);
        ly_ChooseCardType.setOnClickListener(this);
        // Prefill request sent as soon as the views are bound.
        Post_UserBankName();
    }

    TextWatcher textWatcher = new TextWatcher() {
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
     * The commit button needs at least 11 characters of phone number, a non-empty card-type
     * label and the agreement ticked.
     */
    private void Judgt() {
        // Called from the phone watcher, from Judge_Agree and after the chooser sets the card
        // type, so a change to any input it reads rechecks the button.
        if (edt_Number.getText().length() > 10
                && tv_CardType.getText().length() > 0 && Agree) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1.0f);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }

    /**
     * Flips Agree, swaps the icon to match, then rechecks the commit button, because the agreement
     * is one of its conditions.
     */
    private void Judge_Agree() {
        if (Agree == true) {
            Agree = false;
            imgv_agree.setImageResource(R.mipmap.global_ico_notagree);
        } else {
            Agree = true;
            imgv_agree.setImageResource(R.mipmap.global_ico_agree);
        }
        Judgt();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Agree:
                Judge_Agree();
                break;
            case R.id.ly_Explain:
                // Explains the bank-reserved phone number; both buttons only dismiss the dialog.
                Normal_Dialog.showNormalDialog_OnlySure(this,
                        "银行预留的手机号码是办理该银行卡时所填的手机号码。没有预留、手机号忘记或者已停用，请联系银行客服更新处理。大陆手机号码为11位数字，非大陆手机号码为“国家代码-手机号码”形式。",
                        "知道了", false,
                        new NormalDialog_InterFace() {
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
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_ChooseCardType:
                Intent intent_Purse_AddCard_Choose_CardType_Activity = new Intent();
                intent_Purse_AddCard_Choose_CardType_Activity.setClass(Mine_AddCard_Two_Activity.this, Mine_Choose_CardType_Activity.class);
                // The chosen card type comes back through onActivityResult under this request
                // code.
                startActivityForResult(intent_Purse_AddCard_Choose_CardType_Activity, Purse_AddCard_Choose_CardType);

                break;
            case R.id.tv_Commit:
                // Trace: clicks 1 and 2 post directly. On click 3 the count reaches 3 and the
                // dialog appears instead. "再试试" posts without resetting the count, so later clicks
                // keep showing the dialog until a response resets the count to 0.
                ErrorCount++;
                if (ErrorCount < 3) {
                    PostUserBankAdd();
                } else {
                    Normal_Dialog.showNormalDialog(this,
                            "抱歉，您的银行卡无法验证通过，可联系客服处理",
                            "再试试", "联系客服", new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    PostUserBankAdd();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    // The other dialog button opens Mine_Service_Activity through
                                    // the base class's ToActivity.
                                    ToActivity(Mine_Service_Activity.class);
                                }
                            }
                    );
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android returns null data when the chooser closes without setting a result, so the
        // current selection is kept.
        if (data != null) {
            if (requestCode == Purse_AddCard_Choose_CardType) {
                // The label joins the name and type with two spaces. A type of 储蓄卡 sets type "1",
                // 信用卡 sets "2", and any other string keeps the previous type.
                tv_CardType.setText(data.getStringExtra("name") + "  " + data.getStringExtra("type"));
                bankname = data.getStringExtra("name");
                if (data.getStringExtra("type").equals("储蓄卡")) {
                    type = "1";
                } else if (data.getStringExtra("type").equals("信用卡")) {
                    type = "2";
                }
                // Rechecks commit, since the card-type label is one of its conditions.
                Judgt();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void Post_UserBankName() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        // The card number comes from the cardNo extra set by the first step.
        param.put("cardNo", intent.getStringExtra("cardNo"));
        Http_Util.Http_Post(EP_Config.GetUrl("/user/bank/name"), param, Mine_AddCard_Two_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Mine_AddCard_Two_Activity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The card label and type are filled only when both name and type
                                // are present; the phone is handled separately below.
                                if (!data.isNull("name") && !data.isNull("type")) {
                                    tv_CardType.setText(data.getString("name") + "  " + data.getString("type"));
                                    bankname = data.getString("name");
                                    if (data.getString("type").equals("储蓄卡")) {
                                        type = "1";
                                    } else if (data.getString("type").equals("信用卡")) {
                                        type = "2";
                                    }
                                }

                                if (!data.isNull("phone")) {
                                    edt_Number.setText(data.getString("phone"));
                                    // Moves the cursor to the end of the prefilled phone number.
                                    edt_Number.setSelection(data.getString("phone").length());
                                }
                            } catch (Exception e) {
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
                Mine_AddCard_Two_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Mine_AddCard_Two_Activity.this.NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Sends every collected value; bankname and type may still be empty if neither the prefill nor
     * the chooser supplied them.
     */
    private void PostUserBankAdd() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("cardNo", intent.getStringExtra("cardNo"));
        param.put("bankname", bankname);
        param.put("type", type);
        param.put("phone", edt_Number.getText().toString());
        Http_Util.Http_Post(EP_Config.GetUrl("/user/bank/add"), param, Mine_AddCard_Two_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Mine_AddCard_Two_Activity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Any response resets the attempt counter, so the help dialog goes
                                // away for the next commit.
                                ErrorCount = 0;
                                // With a type extra, it reads bankId from the top level of the
                                // response and goes on to the list request. Without it, it closes
                                // the first step, which registered itself in AppManager, and then
                                // this screen.
                                if (intent.getStringExtra("type") != null) {
                                    BankId = jsonObject.getString("bankId");
                                    GetUserBankList();
                                } else {
                                    AppManager.finishActivity(Mine_AddCard_One_Activity.class);
                                    finish();
                                }
                            } catch (Exception e) {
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
                Mine_AddCard_Two_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Mine_AddCard_Two_Activity.this.NetWorkerror();
                    }
                });
            }
        });
    }

    private void GetUserBankList() {
        Map<String, String> param = new HashMap<>();
        param.put("type", "1");
        Http_Util.Http_Get_Map
                (EP_Config.GetUrl("/user/bank/list/" + EP_Application.getUserId_2() + "/" + intent.getStringExtra("cardtype")), param, Mine_AddCard_Two_Activity.this, false, ShowBar, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            Mine_AddCard_Two_Activity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // The new card is recorded only when the list is
                                        // non-empty; an empty list leaves this screen open.
                                        if (data.length() > 0) {
                                            EP_Application.RecordBankId = true;
                                            // The label is the bank name plus the last four
                                            // characters of the card number. For example, bankname
                                            // "X" and cardNo "6222000012345678" give "X(5678)".
                                            EP_Application.BankIdNamr = bankname + "(" + intent.getStringExtra("cardNo").substring(intent.getStringExtra("cardNo").length() - 4, intent.getStringExtra("cardNo").length()) + ")";
                                            EP_Application.BankId = BankId;
                                            // Closes the activities stacked in AppManager and then
                                            // this screen.
                                            AppManager.finishAllActivity();
                                            finish();
                                        }
                                    } catch (Exception e) {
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
                        // A network failure is reported through NetWorkerror on the UI thread, and
                        // the screen stays open.
                        Mine_AddCard_Two_Activity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Mine_AddCard_Two_Activity.this.NetWorkerror();
                            }
                        });
                    }
                });
    }
}
