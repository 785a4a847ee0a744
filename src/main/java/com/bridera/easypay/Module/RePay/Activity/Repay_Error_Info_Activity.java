/*
 * Shows the details of one failed repayment plan and lets the user copy them or open that plan.
 * onCreate binds the views and starts a GET request whose path ends with the "orderNo" extra. The
 * response handler switches to the UI thread, fills each labelled field present in the JSON, and
 * appends the same text to ErrorInfo. It also stores planId. The copy and plan-detail taps read
 * those two fields, so before the response arrives they use empty strings.
 */
package com.bridera.easypay.Module.RePay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Copy_Util;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 异常详情
 */
public class Repay_Error_Info_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Copy;
    private TextView tv_Task;
    private TextView tv_planId;
    private TextView tv_bank;
    private TextView tv_createTime;
    private TextView tv_errorMessage;
    private TextView tv_solution;
    private TextView tv_error;

    private Intent intent;

    /**
     * Collects the displayed lines in response order (plan, bank, date, reason, solution), each
     * followed by a newline except the solution. Only the fields present in the response are
     * included.
     */
    private String ErrorInfo ="";
    /**
     * Set from the response and passed to Repay_Plan_Info_Activity.
     */
    private String planId ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repay_error_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent=getIntent();
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("异常详情");
        tv_Copy =findViewById(R.id.tv_Copy);
        tv_Copy.setOnClickListener(this);
        tv_Task =findViewById(R.id.tv_Task);
        tv_Task.setOnClickListener(this);
        tv_planId =findViewById(R.id.tv_planId);
        tv_bank =findViewById(R.id.tv_bank);
        tv_createTime =findViewById(R.id.tv_createTime);
        tv_errorMessage =findViewById(R.id.tv_errorMessage);
        tv_solution =findViewById(R.id.tv_solution);
        tv_error =findViewById(R.id.tv_error);
        // A fixed note telling the user to copy the details for support and to restart the plan
        // after the error is resolved.
        tv_error.setText("注意：\n1. 若需要客服协助解决，请复制信息提供客服\n2. 异常解决后，请务必重启该计划\n");


        repayplanerrordetail();


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Copy:
                // Copies whatever ErrorInfo holds at tap time, which is empty if the detail has
                // not loaded.
                Copy_Util.copy(ErrorInfo,this);
                Util_Toast.ToastShow_Success(this,"复制成功");
                break;
            case R.id.tv_Task:
                Intent intent = new Intent();
                intent.setClass(this,Repay_Plan_Info_Activity.class);
                // Sends planId, which stays empty if the response had no planId or had not yet
                // arrived.
                intent.putExtra("planId",planId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
   //异常详情消息
    private void repayplanerrordetail() {
        Http_Util.Http_Get(EP_Config.GetUrl("/repay/plan/error/detail/" + intent.getStringExtra("orderNo")), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // View updates and the shared fields are touched only inside runOnUiThread, so
                // they stay on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing "data" object throws JSONException, which is only printed,
                            // leaving the fields blank.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if(!data.isNull("planId")) {
                                tv_planId.setText("计划ID："+data.getString("planId"));
                                //获取拷贝需要的数据
                                ErrorInfo +=tv_planId.getText().toString()+"\n";
                                planId = data.getString("planId");
                            }
                            if(!data.isNull("bank")) {
                                tv_bank.setText("银行卡：" + data.getString("bank"));
                                //获取拷贝需要的数据
                                ErrorInfo +=tv_bank.getText().toString()+"\n";
                            }
                            if(!data.isNull("createTime")) {
                                tv_createTime.setText("异常日期：" + data.getString("createTime"));
                                //获取拷贝需要的数据
                                ErrorInfo +=tv_createTime.getText().toString()+"\n";
                            }
                            if(!data.isNull("errorMessage")) {
                                tv_errorMessage.setText("异常原因：" + data.getString("errorMessage"));
                                //获取拷贝需要的数据
                                ErrorInfo += tv_errorMessage.getText().toString()+"\n";
                            }
                            if(!data.isNull("solution")) {
                                tv_solution.setText("解决方案：" + data.getString("solution"));
                                //获取拷贝需要的数据
                                ErrorInfo += tv_solution.getText().toString();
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
                        // A transport failure is handed to NetWorkerror, which is not defined in
                        // this class, and the fields stay empty.
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
