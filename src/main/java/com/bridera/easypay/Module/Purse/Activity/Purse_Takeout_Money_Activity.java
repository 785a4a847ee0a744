/*
 * Runs the screen where the user withdraws wallet balance, reading the balance ("Purse"), the
 * account label ("alipayName") and the fee ("charge") from the launching intent. Each edit of the
 * amount field normalises the text, updates the info line and calls Judge, which enables the
 * commit button only when a bound account is shown and the amount plus 200 cents fits in the
 * balance. Commit first checks that the fee is covered, offering a full withdrawal if not.
 * Otherwise it loads the wallet and, once the payment password dialog succeeds, posts the
 * withdrawal. Tapping the account row while it shows the unbound label fetches auth parameters and
 * starts Alipay authorization, whose result reaches the handler. onResume applies a bank choice
 * left in the shared EP_Application fields.
 */
package com.bridera.easypay.Module.Purse.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_One_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Set_Pay_Password_Activity;
import com.bridera.easypay.Module.Pay.Dialog.PassWord_Dialog;
import com.bridera.easypay.Module.Pay.InterFace.PassWord_InterFace;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Alipay.AliPay;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************
 * 基础-提现界面
 *****************************************************************/
public class Purse_Takeout_Money_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title, tv_Commit, tv_Add_Card, tv_CardNo, tv_allmoney, tv_money_info;
    private ImageView imgv_ico;
    private EditText edt_money;
    /**
     * Kept as a field so click handlers and the text watcher can read the "charge" extra long
     * after InitView.
     */
    private Intent intent;
    /**
     * Balance in yuan as a double; every comparison converts it to whole cents with Math.round(x *
     * 100) to avoid fractional error.
     */
    private double AllMoney = 0.00;//所有钱
    /**
     * Id of the chosen bank card; empty means none, and it is replaced by onResume,
     * onActivityResult or the default-card lookup.
     */
    private String CardId = "";
    private LinearLayout ly_ChooseCard;
    //跳转标志位
    private int ChooseCdrd_creditCard = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before InitView, because every findViewById there needs
        // these views.
        setContentView(R.layout.activity_purse_takeout_money);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();

        imgv_ico = findViewById(R.id.imgv_ico);

        tv_Add_Card = findViewById(R.id.tv_Add_Card);
        tv_CardNo = findViewById(R.id.tv_CardNo);

        // Defaults to 0.00 when the extra is absent, which also hides the full-withdrawal shortcut
        // below.
        AllMoney = intent.getDoubleExtra("Purse", 0.00);

        // The intent must carry "alipayName"; if it is missing, equals is called on null and
        // throws. The placeholder label means no account is bound, so the icon is shown and
        // tapping the row starts authorization.
        if (intent.getStringExtra("alipayName").equals("绑定支付宝")) {
            tv_CardNo.setText(intent.getStringExtra("alipayName"));
            imgv_ico.setVisibility(View.VISIBLE);
        } else {
            tv_CardNo.setText("支付宝（" + intent.getStringExtra("alipayName") + ")");
            imgv_ico.setVisibility(View.GONE);
        }
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("提现");

        edt_money = findViewById(R.id.edt_money);
        edt_money.addTextChangedListener(textWatcher);

        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        tv_money_info = findViewById(R.id.tv_money_info);
        tv_money_info.setText("余额:" + AllMoney + "  ");

        tv_allmoney = findViewById(R.id.tv_allmoney);
        tv_allmoney.setOnClickListener(this);
        //余额超过 2 元时展示全部提现
        if (AllMoney <= 2f) {
            // Hidden when the balance is 2 or less, for example 1.50, and shown for 2.01.
            tv_allmoney.setVisibility(View.INVISIBLE);
        } else {
            tv_allmoney.setVisibility(View.VISIBLE);
        }

        ly_ChooseCard = findViewById(R.id.ly_ChooseCard);
        ly_ChooseCard.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        //刷新使用的银行卡
        if (EP_Application.RecordBankId) {
            // Cleared before the values are read, so a bank picked elsewhere is applied once and
            // not on every later resume.
            EP_Application.RecordBankId = false;
            CardId = EP_Application.BankId;
            tv_CardNo.setText(EP_Application.BankIdNamr);
            Judge();
        }
        super.onResume();
    }

    //判断
    private void Judge() {
        //如果为空则不可提交
        if ((edt_money.getText().toString().length() > 0) && (!tv_CardNo.getText().equals("绑定支付宝")) && (Math.round(Double.valueOf(edt_money.getText().toString()) * 100) + 200 <= Math.round(AllMoney * 100))) {
            // Judge gets its result in cents: with balance 12.50 and input "10.5", 1050 + 200 =
            // 1250 <= 1250 enables commit, while "10.51" gives 1251 and disables it. An empty
            // field or the unbound label also disables it.
            Enable_True();
        } else {
            Enable_False();
        }
    }

    // 全部提现：余额减去手续费，按分计算
    private double AllTakeoutMoney() {
        // Whole balance minus the "charge" fee, both rounded to cents first. Balance 12.50 and
        // charge "2" give (1250 - 200) / 100.0 = 10.5, so the result keeps two decimals at most.
        return (Math.round(AllMoney * 100) - Math.round(Double.valueOf(intent.getStringExtra("charge")) * 100)) / 100.0;
    }

    //可以操作
    private void Enable_True() {
        tv_Commit.setEnabled(true);
        tv_Commit.setAlpha(1f);
    }

    //不可以操作
    private void Enable_False() {
        tv_Commit.setEnabled(false);
        tv_Commit.setAlpha(0.5f);
    }

    /**
     * Dispatches the back button, commit, the full-withdrawal shortcut and the account row by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Commit:
                //如果当前余额不足以支付手续费则提示：
                if (Math.round(AllMoney * 100) - Math.round(Double.valueOf(edt_money.getText().toString()) * 100) < Math.round(Double.valueOf(intent.getStringExtra("charge")) * 100)) {
                    // Reached when balance minus input in cents is below the fee. With balance
                    // 12.50, input 11 and charge 2, 1250 - 1100 = 150 < 200, so the dialog offers
                    // the 10.5 computed by AllTakeoutMoney.
                    Normal_Dialog.showNormalDialog(Purse_Takeout_Money_Activity.this, "剩余零钱不足以支付提现手续费¥2，当前最大可提现金额¥" + AllTakeoutMoney() + "\n是否要全部提现？", "全部提现", "取消", new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            // Setting the text fires the text watcher, whose afterTextChanged
                            // writes the fee line too. The explicit Judge afterwards recomputes
                            // the button state for the new amount.
                            edt_money.setText(AllTakeoutMoney() + "");
                            edt_money.setSelection(edt_money.length());
                            tv_money_info.setText("额外扣除¥" + intent.getStringExtra("charge") + "手续费");
                            tv_allmoney.setVisibility(View.INVISIBLE);
                            Judge();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The fee is covered, so the flow continues with the wallet lookup and payment
                    // password before anything is posted.
                    GetUserWallet();
                }
                break;
            case R.id.tv_allmoney:
                // Fills the field with the largest amount that leaves room for the fee, puts the
                // cursor at the end and hides the shortcut, the same as the dialog's confirm path.
                edt_money.setText(AllTakeoutMoney() + "");
                edt_money.setSelection(edt_money.length());
                tv_money_info.setText("额外扣除¥" + intent.getStringExtra("charge") + "手续费");
                tv_allmoney.setVisibility(View.INVISIBLE);
                Judge();
                break;
            case R.id.ly_ChooseCard:
                // The row only acts while the placeholder label is shown; once an account name is
                // displayed, taps do nothing.
                if (tv_CardNo.getText().toString().equals("绑定支付宝")) {
                    alipayauth();
                }
                break;
            default:
                break;
        }
    }

    //切换银行卡
    private void ChooseCard() {
        // Opens the card list with type "1"; the chosen card comes back through onActivityResult
        // under request code 100.
        Intent intent_Mine_MyCard_Activity = new Intent();
        intent_Mine_MyCard_Activity.setClass(Purse_Takeout_Money_Activity.this, Mine_MyCard_Activity.class);
        intent_Mine_MyCard_Activity.putExtra("type", "1");//选择
        startActivityForResult(intent_Mine_MyCard_Activity, ChooseCdrd_creditCard);
    }

    /**
     * Get请求获取默认绑定银行卡
     */
    private void GetUserBankDefault() {
        // Looks up the user's default card. A null name or number leaves CardId empty and shows
        // the add-card prompt; otherwise the label becomes the name plus the last four digits.
        String url = EP_Config.GetUrl("/user/bank/default/" + EP_Application.getUserId_2());
        Http_Util.Http_Get(url, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.isNull("name") || data.isNull("cardNo")) {
                                tv_Add_Card.setVisibility(View.VISIBLE);
                                CardId = "";
                                Judge();
                            } else {
                                tv_Add_Card.setVisibility(View.GONE);
                                // The card number must have at least four characters or substring
                                // throws; "123456" becomes "(3456)".
                                tv_CardNo.setText(data.getString("name") + "(" + data.getString("cardNo").substring(data.getString("cardNo").length() - 4, data.getString("cardNo").length()) + ")");
                                //获取 要用的 银行卡的 呢称  id  再提交的时候 再跳转界面
                                CardId = data.getString("id");//用户 银行卡id
                                Judge();
                            }
                        } catch (Exception e) {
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

    /**
     * A null result is ignored. Only the card-picker request code is handled, and resultCode is
     * not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        if (requestCode == ChooseCdrd_creditCard) {
            tv_Add_Card.setVisibility(View.GONE);
            CardId = data.getStringExtra("id");
            // Uses the picked card's "bankname" and the last four characters of "cardNo", so the
            // returned number must be at least four long.
            tv_CardNo.setText(data.getStringExtra("bankname") + "(" + data.getStringExtra("cardNo").substring(data.getStringExtra("cardNo").length() - 4, data.getStringExtra("cardNo").length()) + ")");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * post提交提现申请
     */
    private void PostUserWithdrawAdd() {
        // Sends userId and the raw field text as "fee". onResponse shows the success toast and
        // closes the screen without reading the JSON body.
        String url = EP_Config.GetUrl("/user/withdraw/add");
        //初始化参数
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("fee", edt_money.getText().toString());

        Http_Util.Http_Post(url, param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util_Toast.ToastShow_Success(Purse_Takeout_Money_Activity.this, "提交成功");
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
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * 判断 银行卡 or 支付宝
     */
    private void GetUserBankList() {
        // Lists the user's type-1 cards. A non-empty list opens the card picker, and an empty one
        // goes to GetUserInfo to decide between certification and adding a card.
        String url = EP_Config.GetUrl("/user/bank/list/" + EP_Application.getUserId_2() + "/1");
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");

        Http_Util.Http_Get_Map(url, params, this, false, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                if (data.length() > 0) {
                                    ChooseCard();
                                } else {
                                    //判断 是否实名认证 有没银行卡是否 添加银行卡
                                    GetUserInfo();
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
     * 查询实名认证 是否验证通过
     */
    private void GetUserInfo() {
        // If realName or idcard is null the user is sent to certification first. Otherwise the
        // add-card screen opens with type "record" and cardtype "1".
        String url = EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2());
        Http_Util.Http_Get(url, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");

                            if (data.isNull("realName") || data.isNull("idcard")) {
                                ToActivity(Mine_Certification_Judge_Activity.class);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(Purse_Takeout_Money_Activity.this, Mine_AddCard_One_Activity.class);
                                intent.putExtra("type", "record");
                                intent.putExtra("cardtype", "1");
                                startActivity(intent);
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
                    }
                });
            }
        });
    }

    /**
     * Receives the Alipay authorization result from AliPay. Only message code 9000 updates the
     * row, showing msg.obj as the account name and hiding the bind icon.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //授权成功后展示支付宝账号
            if (msg.what == 9000) {
                tv_CardNo.setText("支付宝(" + msg.obj + ")");
                imgv_ico.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 支付宝 跳转
     */
    private void alipayauth() {
        // Gets the auth string from the "info" field of the server response and passes it to
        // AliPay.authV2 on the UI thread. The result comes back through the handler above.
        String url = EP_Config.GetUrl("/alipay/auth");
        Http_Util.Http_Get(url, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AliPay aliPay = new AliPay(Purse_Takeout_Money_Activity.this, handler);
                            //获取授权参数，该参数由服务器端返回
                            String authParam = jsonObject.getString("info");
                            //调用授权接口，获取授权结果
                            aliPay.authV2(authParam);
                        } catch (Exception e) {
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

    /**
     * 弹窗
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims the window behind the password dialog. Passing exactly 1 clears FLAG_DIM_BEHIND,
        // and any other value sets it, so callers restore the window with 1f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 查询用户钱包信息
     * 根据是否已设置支付密码决定下一步
     */
    private void GetUserWallet() {
        // Routes by "hasPwd": 0 opens the set-password screen, any other value shows the password
        // dialog, and a null value does nothing.
        String url = EP_Config.GetUrl("/user/wallet/" + EP_Application.getUserId_2());
        Http_Util.Http_Get(url, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (!object.isNull("hasPwd")) {
                                if (object.getInt("hasPwd") == 0) {
                                    ToActivity(Mine_Set_Pay_Password_Activity.class);
                                } else {
                                    //弹窗
                                    PassWord_Dialog dialog = new PassWord_Dialog(Purse_Takeout_Money_Activity.this, Purse_Takeout_Money_Activity.this, R.style.AppThemedialog, new PassWord_InterFace() {
                                        // Both dialog callbacks reset the alpha to 1f, undoing the
                                        // 0.3f set right after show. Only a successful password
                                        // entry posts the withdrawal.
                                        @Override
                                        public void onSuccess() {
                                            backgroundAlpha(1f);
                                            //下一步
                                            Log.d("请求 下一步", "开始");
                                            PostUserWithdrawAdd();
                                        }

                                        @Override
                                        public void OnCancel() {
                                            backgroundAlpha(1f);
                                        }
                                    });
                                    dialog.show();
                                    backgroundAlpha(0.3f);
                                }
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
                    }
                });
            }
        });
    }

    /**
     * Keeps the amount field in a money format and recomputes the button state and info line on
     * each edit. Its own setText calls re-enter these callbacks with the corrected text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on the text before normalisation; the setText calls below trigger another pass
            // that re-evaluates the corrected value.
            Judge();
            EditText editText = edt_money;
            if (s.toString().contains(".")) {
                // Keeps at most two decimals: "12.345" has three digits after the dot at index 2,
                // so it is cut to indexes 0..4, giving "12.34".
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 2 + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            } else {
                // Without a dot the integer part is capped at seven characters, so "12345678"
                // becomes "1234567".
                if (s.toString().length() > 7) {
                    s = s.toString().subSequence(0, 7);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            //第一个数字不能为0
            if (s.toString().trim().substring(0).equals(".")) {
                // A lone "." becomes "0." with the cursor after the dot.
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                // A leading zero may only be followed by a dot, so "05" is cut back to "0" and the
                // rest of this pass is skipped.
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }
            } else if (s.toString().startsWith(".")) {
                editText.setText("0" + s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Compares the typed amount with the balance. Within the balance the fee line is shown
            // in the normal colour, and above it the over-balance message is shown in the second
            // colour. Both branches hide the full-withdrawal shortcut.
            if (s.length() > 0) {
                if (Double.valueOf(s.toString()) <= AllMoney) {
                    tv_allmoney.setVisibility(View.INVISIBLE);
                    tv_money_info.setText("额外扣除¥" + intent.getStringExtra("charge") + "手续费");
                    tv_money_info.setTextColor(Color.parseColor("#525A66"));
                } else {
                    tv_allmoney.setVisibility(View.INVISIBLE);
                    tv_money_info.setText("输入金额超过钱包余额");
                    tv_money_info.setTextColor(Color.parseColor("#F42A43"));
                }
            } else {
                //余额超过 2 元时展示全部提现
                if (AllMoney <= 2f) {
                    // An emptied field restores the starting state: the shortcut appears again
                    // only above 2, and the info line shows the balance.
                    tv_allmoney.setVisibility(View.INVISIBLE);
                } else {
                    tv_allmoney.setVisibility(View.VISIBLE);
                }
                tv_money_info.setText("余额:" + AllMoney);
                tv_money_info.setTextColor(Color.parseColor("#525A66"));
            }
        }
    };
}
