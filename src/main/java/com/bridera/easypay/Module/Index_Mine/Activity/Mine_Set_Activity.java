/*
 * Settings screen that reloads the user's wallet on each resume and uses the reply to label the
 * Alipay row and the pay-password row. Tapping the Alipay row either starts Alipay authorization,
 * or asks to unbind and then reloads the wallet; for authorization it fetches an auth string from
 * the server and hands it to AliPay, whose result comes back through the handler field. The
 * pay-password row opens the set or the reset screen depending on hasPwd from the last wallet
 * reply. Logout clears the stored user id, unbinds the push account, closes Index_Activity and
 * opens login. Network callbacks post their UI work with runOnUiThread.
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

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index.Activity.Login_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Address_Create_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Alipay.AliPay;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.VersionUtil;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @package name：com.bridera.easypay.Module.Index_Mine.Activity
 * Class describe: 系统设置
 */

public class Mine_Set_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private LinearLayout ly_SetPassWord;//重置密码列表
    private LinearLayout ly_PassWord;//设置/重置支付密码列表
    private TextView tv_PassWord;//设置密码/重置密码 显示
    private LinearLayout ly_Finger ;//设置指纹解锁按钮
    private TextView tv_Version;//版本号显示
    private LinearLayout ly_Exit ;//退出按钮
    private LinearLayout ly_alipayName;//绑定支付宝名
    private TextView tv_alipayName;
    /**
     * Pay-password state from the last wallet reply: 0 means none set and 1 means set. It stays -1
     * until a reply with hasPwd 0 or 1 arrives.
     */
    private int hasPwd = -1;
    private LinearLayout ly_Add_Address;//添加地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views bound before super.onCreate; hasPwd and both row labels keep
        // their defaults until the wallet request from onResume answers.
        setContentView(R.layout.activity_mine_set);

        InitView();

        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("设置");

        ly_SetPassWord = (LinearLayout) findViewById(R.id.ly_SetPassWord);
        ly_SetPassWord.setOnClickListener(this);


        tv_alipayName = (TextView) findViewById(R.id.tv_alipayName);
        ly_alipayName = (LinearLayout) findViewById(R.id.ly_alipayName);
        ly_alipayName.setOnClickListener(this);

        ly_PassWord = (LinearLayout) findViewById(R.id.ly_PassWord);
        ly_PassWord.setOnClickListener(this);

        tv_PassWord = (TextView) findViewById(R.id.tv_PassWord);

        ly_Finger = (LinearLayout) findViewById(R.id.ly_Finger);

        ly_Add_Address = (LinearLayout) findViewById(R.id.ly_Add_Address);
        ly_Add_Address.setOnClickListener(this);
        ly_Finger.setOnClickListener(this);
        // The fingerprint row gets a click listener but is hidden at once, and onClick has no case
        // for its id.
        ly_Finger.setVisibility(View.GONE);

        tv_Version = (TextView)findViewById(R.id.tv_Version);

        // A failure to read the version name is only printed, and the label then keeps its layout
        // text.
        try{
            tv_Version.setText("V" + VersionUtil.getVersionName(this));
        }catch (Exception e){
            e.printStackTrace();
        }

        ly_Exit = (LinearLayout)findViewById(R.id.ly_Exit);
        ly_Exit.setOnClickListener(this);


        // The fingerprint manager is fetched here and kept in the field declared next to
        // MyCallBack.
        manager = FingerprintManagerCompat.from(this);



    }

    @Override
    protected void onResume() {
        //刷新本页面
        GetUserWallet();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                this.finish();
                break;
            case R.id.ly_SetPassWord://重置密码
                ToActivity(Mine_Reset_PassWord_Two_Activity.class);
                break;
            case R.id.ly_alipayName://支付宝账号
                // The label text is the binding state: GetUserWallet writes the placeholder 去绑定
                // when alipayName is null, so any other text is treated as a bound account and
                // offered for unbinding.
                if(tv_alipayName.getText().toString().equals("去绑定")){
                    alipayauth();
                }else {

                    // The confirm dialog names the current label text as the account, and only
                    // onSure calls alipayunbind.
                    Normal_Dialog.showNormalDialog(this, "确定您要从当前账户中解绑账户" + tv_alipayName.getText().toString() + "吗?", "确认解绑", "取消", new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            alipayunbind();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
                }

                break;
            case R.id.ly_PassWord://设置/重置 支付密码
                Log.d("请求 hasPwd",hasPwd+"");
                // Only an explicit 0 opens the set screen. hasPwd 1, or -1 when the wallet reply
                // has not arrived or had no usable hasPwd, opens the reset screen.
                if(hasPwd == 0){
                    ToActivity(Mine_Set_Pay_Password_Activity.class);//设置密码
                }else {
                    ToActivity(Mine_Reset_Pay_Password_Activity.class);
                }

                break;
            case R.id.ly_Add_Address://添加地址
                ToActivity(Mall_Address_Create_Activity.class);
                break;
            case R.id.ly_Exit://退出登录
                Normal_Dialog.showNormalDialog(this, "是否确定退出登录", "确定退出", "取消退出", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {

                        //清除当前用户id
                        EP_Application.setUserId("-1");
                        //解绑阿里云推送
                        final CloudPushService pushService = PushServiceFactory.getCloudPushService();

                        // The unbind is asynchronous and both outcomes are only logged; logout
                        // continues below without waiting for either one.
                        pushService.unbindAccount(new CommonCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.d("请求解绑阿里云推送","成功"+s+pushService.getDeviceId());
                            }

                            @Override
                            public void onFailed(String s, String s1) {
                                Log.d("请求解绑阿里云推送","成功"+s+pushService.getDeviceId());
                            }
                        });


                        // Index_Activity is finished through AppManager, then the login screen is
                        // started, and this screen finishes itself last.
                        AppManager.finishActivity(Index_Activity.class);
                        ToActivity(Login_Activity.class);
                        finish();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void alipayauth() {

        // Fetches the auth string from /alipay/auth and passes its info field to AliPay.authV2 on
        // the UI thread. AliPay gets the handler field, whose handleMessage receives the result. A
        // reply without info throws JSONException, which the catch prints, so nothing visible
        // happens.
        Http_Util.Http_Get(EP_Config.GetUrl("/alipay/auth"), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                Mine_Set_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            final AliPay aliPay = new AliPay(Mine_Set_Activity.this, handler);

                            aliPay.authV2(jsonObject.getString("info"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Set_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In all three requests a network failure calls NetWorkerror on the UI
                        // thread; here that means authorization never starts.
                        NetWorkerror();
                    }
                });
            }
        });
    }

    private void alipayunbind() {

        // Any reply, whatever its content, triggers a wallet reload, so the row label is rewritten
        // from the server's state rather than set locally. A network failure shows NetWorkerror
        // and leaves the label as it was.
        Http_Util.Http_Get(EP_Config.GetUrl("/alipay/unbind/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {

                Mine_Set_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GetUserWallet();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Set_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }

    private void GetUserWallet() {

        // Reads the data object of the reply. A null alipayName gives the 去绑定 placeholder that
        // onClick checks for, and hasPwd 0 or 1 sets both the row text and the hasPwd field.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/wallet/" + EP_Application.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                Mine_Set_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");


                            if (!data.isNull("alipayName")) {
                                tv_alipayName.setText(data.getString("alipayName"));
                            } else {
                                tv_alipayName.setText("去绑定");
                            }

                            if(!data.isNull("hasPwd")){

                                // Other hasPwd values match no case, so the text and the field
                                // keep their previous values. A missing data object throws
                                // JSONException before any setText, which is printed and leaves
                                // both labels unchanged.
                                switch (data.getInt("hasPwd")){
                                    case 0 :
                                        tv_PassWord.setText("设置密码");
                                        hasPwd = 0;
                                        break;
                                    case 1 :
                                        tv_PassWord.setText("重置密码");
                                        hasPwd =1;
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
                Mine_Set_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });

    }

    //支付宝授权结果
    Handler handler = new Handler() {
        // The handler is created as a field initializer, so it exists before onCreate runs and is
        // bound to the thread that builds the activity. Every message is logged, but only a
        // message with what 9000 writes msg.obj into the Alipay label.
        public void handleMessage(android.os.Message msg) {
            Log.d("请求  支付宝用户信息", msg + "");
            if (msg.what == 9000) {

                tv_alipayName.setText("" + msg.obj);

            }
        }
    };
    //指纹解锁设置
    private FingerprintManagerCompat manager;

    /**
     * Each authentication callback only shows a toast carrying the error, help or result text;
     * none of them changes screen state.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback{
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Util_Toast.ToastShow_Error(Mine_Set_Activity.this,"onAuthenticationError: "+errString);
        }

        @Override
        public void onAuthenticationFailed() {
            Util_Toast.ToastShow_Warn(Mine_Set_Activity.this,"onAuthenticationFailed: "+"验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Util_Toast.ToastShowText(Mine_Set_Activity.this,"onAuthenticationHelp: "+helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Util_Toast.ToastShow_Success(Mine_Set_Activity.this,"onAuthenticationSucceeded: "+"验证成功");

        }
    }






}
