/*
 * Shows the account security settings and routes each row to its action. Every onResume fetches
 * the wallet, which sets the Alipay row to the bound account name or the bind prompt, and sets
 * hasPwd and the password row label. The password and Alipay rows read that state when tapped.
 * Binding asks the server for an auth string and hands it to AliPay with handler, whose result
 * updates the Alipay label. Unbinding calls the server and then fetches the wallet again. The
 * fingerprint row is hidden, and MyCallBack turns fingerprint results into toasts.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Alipay.AliPay;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Security_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back, ly_SetPassWord, ly_PassWord, ly_Finger, ly_alipayName;
    private TextView tv_Title, tv_PassWord, tv_alipayName;

    /**
     * 1 重置
     * 0 设置
     */
    private int hasPwd = -1;

    /**
     * 指纹检验者
     */
    private FingerprintManagerCompat manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_security);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("账户安全");

        ly_SetPassWord = (LinearLayout) findViewById(R.id.ly_SetPassWord);
        ly_SetPassWord.setOnClickListener(this);

        tv_alipayName = (TextView) findViewById(R.id.tv_alipayName);
        ly_alipayName = (LinearLayout) findViewById(R.id.ly_alipayName);
        ly_alipayName.setOnClickListener(this);

        ly_PassWord = (LinearLayout) findViewById(R.id.ly_PassWord);
        ly_PassWord.setOnClickListener(this);
        tv_PassWord = (TextView) findViewById(R.id.tv_PassWord);

        ly_Finger = (LinearLayout) findViewById(R.id.ly_Finger);
        ly_Finger.setOnClickListener(this);
        // The fingerprint row starts hidden, and no code in this class makes it visible.
        ly_Finger.setVisibility(View.GONE);
        //实例化出指纹管理对象
        manager = FingerprintManagerCompat.from(this);

    }

    @Override
    protected void onResume() {
        // Fetching again on each resume lets the labels and hasPwd pick up changes made on the
        // password or binding screens once the user comes back.
        GetUserWallet();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                this.finish();
                break;

            case R.id.ly_SetPassWord:
                ToActivity(Mine_Reset_PassWord_Two_Activity.class);
                break;

            case R.id.ly_alipayName:
                // The bound state is read from the label. GetUserWallet writes 去绑定 when alipayName
                // is null, so that text means unbound. Any other text is taken as the bound
                // account name and quoted in the unbind dialog.
                if (tv_alipayName.getText().toString().equals("去绑定")) {
                    alipayauth();
                } else {
                    Normal_Dialog.showNormalDialog(this,
                            "确定您要从当前账户中解绑账户" + tv_alipayName.getText().toString() + "吗?", "确认解绑", "取消", new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    // Confirming starts the unbind request, while cancelling only
                                    // dismisses the dialog.
                                    alipayunbind();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int witch) {
                                    dialog.dismiss();
                                }
                            });
                }


                break;

            case R.id.ly_PassWord:
                Log.d("请求 hasPwd", "" + hasPwd);
                // Only 0 opens the set-password screen. A 1, or the -1 left when no wallet
                // response has set it yet, opens the reset screen, which first asks for a phone
                // code.
                if (hasPwd == 0) {
                    ToActivity(Mine_Set_Pay_Password_Activity.class);
                } else {
                    ToActivity(Mine_Reset_Pay_Password_Activity.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 授权绑定支付宝
     */
    private void alipayauth() {
        Http_Util.Http_Get(EP_Config.GetUrl("/alipay/auth"), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Mine_Security_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AliPay aliPay = new AliPay(Mine_Security_Activity.this, handler);
                            // The response's info string goes straight to AliPay.authV2. If info
                            // is missing, getString throws, the catch prints it, and no
                            // authorization starts.
                            aliPay.authV2(jsonObject.getString("info"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Security_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mine_Security_Activity.this.NetWorkerror();
                    }
                });
            }
        });
    }


    /**
     * 支付宝异步
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d("请求  支付宝用户信息", "" + msg);
            // Only a message whose what is 9000 changes the label, setting it to the text of obj;
            // any other message is just logged. Built as a field without a Looper, the handler is
            // tied to the thread that creates the activity, where views may be touched.
            if (msg.what == 9000) {
                tv_alipayName.setText("" + msg.obj);
            }
        }
    };

    /**
     * 解绑支付宝
     */
    private void alipayunbind() {
        Http_Util.Http_Get(EP_Config.GetUrl("/alipay/unbind/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Mine_Security_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any response, whatever its content, triggers a wallet fetch. The label
                        // then shows the server's binding state rather than being cleared here.
                        GetUserWallet();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Security_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mine_Security_Activity.this.NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * 获取账户信息
     */
    private void GetUserWallet() {
        Http_Util.Http_Get(EP_Config.GetUrl("/user/wallet/" + EP_Application.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Mine_Security_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A response without a data object throws JSONException and leaves the
                            // labels and hasPwd as they were.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // isNull is true for an absent or null alipayName, and both show the
                            // bind prompt that the Alipay row click tests for.
                            if (!data.isNull("alipayName")) {
                                tv_alipayName.setText(data.getString("alipayName"));
                            } else {
                                tv_alipayName.setText("去绑定");
                            }
                            if (!data.isNull("hasPwd")) {
                                // Values other than 0 and 1 change neither the label nor hasPwd.
                                switch (data.getInt("hasPwd")) {
                                    case 0:
                                        tv_PassWord.setText("设置密码");
                                        hasPwd = 0;
                                        break;

                                    case 1:
                                        tv_PassWord.setText("重置密码");
                                        hasPwd = 1;
                                        break;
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
                Mine_Security_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mine_Security_Activity.this.NetWorkerror();

                    }
                });
            }
        });
    }

    /**
     * 指纹检验者
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        //AuthenticationError
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Each callback only shows a toast with the callback name and any text the fingerprint
            // framework supplies. None of them changes the screen's state.
            Util_Toast.ToastShow_Error(Mine_Security_Activity.this, "onAuthenticationError: " + errString);
        }

        //验证失败
        @Override
        public void onAuthenticationFailed() {
            // This callback carries no text, so a fixed warning is shown.
            Util_Toast.ToastShow_Warn(Mine_Security_Activity.this, "onAuthenticationFailed: 验证失败");
        }

        //Authentication Help
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Util_Toast.ToastShowText(Mine_Security_Activity.this, "onAuthenticationHelp: " + helpString);
        }

        //验证成功
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Success only shows a toast, and nothing is stored.
            Util_Toast.ToastShow_Success(Mine_Security_Activity.this, "onAuthenticationSucceeded: 验证成功");

        }
    }
}
