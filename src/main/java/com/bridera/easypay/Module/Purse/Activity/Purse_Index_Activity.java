/*
 * Shows the user's wallet balance and hands it on to the withdrawal screen. Each onResume fetches
 * /user/wallet/<user id> through Http_Util. The callback moves to the UI thread, writes the
 * balance text and updates the Purse, charge and alipayName fields. Those three fields are the
 * shared state that tv_Commit passes as extras to Purse_Takeout_Money_Activity, so the extras
 * carry the last parsed response or the initial defaults. Other taps close the screen, open a
 * fixed cash help URL through ToWeb, or open the withdrawal record list.
 */
package com.bridera.easypay.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Purse_Index_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title,tv_Action,tv_Purse,tv_Commit,tv_Explain;
    /**
     * Parsed balance. It stays 0 until a response carries a non-null wallet, so tapping withdraw
     * before the first fetch finishes sends 0.
     */
    private double Purse=0;
    /**
     * Defaults forwarded to the withdrawal screen when the response leaves alipayName or charge
     * null or absent; alipayName starts as the bind-Alipay prompt text.
     */
    private String alipayName="绑定支付宝",charge="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs, so the views
        // already exist by then.
        setContentView(R.layout.activity_purse_index);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        ly_Back=(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("余额");

        tv_Action=(TextView)findViewById(R.id.tv_Action);
        tv_Action.setText("提现记录");
        tv_Action.setOnClickListener(this);

        tv_Purse=(TextView)findViewById(R.id.tv_Purse);

        tv_Commit=(TextView)findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        tv_Explain=(TextView)findViewById(R.id.tv_Explain);
        tv_Explain.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only on first creation, so the balance reloads whenever the
        // screen comes back to the foreground.
        GetUserWallet();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Commit:
                Intent intent_Purse_Takeout_Money_Activity=new Intent();
                intent_Purse_Takeout_Money_Activity.setClass(this,Purse_Takeout_Money_Activity.class);
                // Extra keys are "Purse" (double), "alipayName" and "charge" (strings); the target
                // screen must read them under these exact names and types.
                intent_Purse_Takeout_Money_Activity.putExtra("Purse",Purse);
                intent_Purse_Takeout_Money_Activity.putExtra("alipayName",alipayName);
                intent_Purse_Takeout_Money_Activity.putExtra("charge",charge);
                startActivity(intent_Purse_Takeout_Money_Activity);
                break;
            case R.id.tv_Explain:
                ToWeb("http://m.sample-host.example/html/cash.html");
                break;
            case R.id.tv_Action:
                ToActivity(Purse_Record_Activity.class);
                break;
        }
    }

    private void GetUserWallet(){
        // Both callbacks post their work through runOnUiThread before touching any view or field.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/wallet/"+EP_Application.getUserId_2()),this,true,true,new HttpResult_InterFace(){
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if(!data.isNull("wallet")){
                                // The text keeps the server's own string, while Purse holds the
                                // parsed double. For example, "12.50" displays as ￥12.50 and is
                                // stored as 12.5.
                                tv_Purse.setText("￥"+data.getString("wallet"));
                                Purse=data.getDouble("wallet");
                            }

                            if(!data.isNull("charge")){
                                charge=data.getString("charge");
                            }

                            if(!data.isNull("alipayName")){
                                alipayName=data.getString("alipayName");
                            }


                        } catch (JSONException e) {
                            // A missing data object skips every update. A non-numeric wallet shows
                            // its text, then getDouble throws, so Purse keeps its old value and
                            // charge and alipayName are not read.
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
                        // The fields and the shown balance keep whatever they held before the
                        // failed request.
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
