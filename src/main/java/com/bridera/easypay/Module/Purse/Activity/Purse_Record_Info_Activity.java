/*
 * Shows the details of one withdrawal record. InitView binds the views, keeps the launching
 * Intent, and immediately calls GetUserWithDrawdetail. That method requests
 * /user/withdraw/detail/<Id> using the "Id" string extra. The response handler runs on the UI
 * thread and copies each non-null field of the data object into its TextView, so views for absent
 * fields keep their layout text. A status of 0 or 1 selects a gray or blue progress line and dot;
 * any other status leaves the images unchanged.
 */
package com.bridera.easypay.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Purse_Record_Info_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_totalFee;
    private TextView tv_fee;
    private TextView tv_charge;
    private TextView tv_description;
    private TextView tv_createTime;
    private TextView tv_StartTime;
    private TextView tv_ManagerTime;
    private TextView tv_confirmTime;
    private TextView tv_transNo;
    /**
     * Kept so the request can read the "Id" extra. It must be assigned before
     * GetUserWithDrawdetail runs.
     */
    private Intent intent;
    private ImageView imgv_withdraw_icon_line,imgv_withdraw_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are bound, and the request is started, before super.onCreate runs.
        setContentView(R.layout.activity_purse_record_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        // Assigned first because GetUserWithDrawdetail at the end of this method dereferences it.
        intent=getIntent();
        ly_Back=(LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("详情");
        tv_totalFee=(TextView)findViewById(R.id.tv_totalFee);
        tv_fee=(TextView)findViewById(R.id.tv_fee);
        tv_charge=(TextView)findViewById(R.id.tv_charge);
        tv_description=(TextView)findViewById(R.id.tv_description);
        tv_StartTime=(TextView)findViewById(R.id.tv_StartTime);
        tv_ManagerTime=(TextView)findViewById(R.id.tv_ManagerTime);
        tv_confirmTime=(TextView)findViewById(R.id.tv_confirmTime);
        tv_createTime=(TextView)findViewById(R.id.tv_createTime);
        tv_transNo=(TextView)findViewById(R.id.tv_transNo);
        imgv_withdraw_icon_line=(ImageView)findViewById(R.id.imgv_withdraw_icon_line);
        imgv_withdraw_icon=(ImageView)findViewById(R.id.imgv_withdraw_icon);

        GetUserWithDrawdetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
        }
    }

    private void GetUserWithDrawdetail(){
        // If the extra is absent or not a String, getStringExtra returns null, and string
        // concatenation puts "null" at the end of the path.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/withdraw/detail/"+intent.getStringExtra("Id")),this,true,false,new HttpResult_InterFace(){
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data=jsonObject.getJSONObject("data");
                            // Each field is guarded with isNull, which is true both for an absent
                            // key and for a JSON null, so either case leaves the view untouched.
                            if(!data.isNull("charge")){
                                tv_charge.setText(data.getString("charge"));
                            }
                            if(!data.isNull("createTime")){
                                // One createTime value fills three rows: creation, start and
                                // processing all show the same time.
                                tv_createTime.setText(data.getString("createTime"));
                                tv_StartTime.setText(data.getString("createTime"));
                                tv_ManagerTime.setText(data.getString("createTime"));
                            }
                            if(!data.isNull("totalFee")){
                                tv_totalFee.setText(data.getString("totalFee"));
                            }
                            if(!data.isNull("fee")){
                                tv_fee.setText(data.getString("fee"));
                            }
                            if(!data.isNull("description")){
                                tv_description.setText(data.getString("description"));
                            }
                            if(!data.isNull("confirmTime")){
                                // confirmTime is the only time row with its own source field.
                                tv_confirmTime.setText(data.getString("confirmTime"));
                            }
                            if(!data.isNull("status")){
                                // org.json getInt also accepts numeric strings, so "1" selects
                                // blue. A non-numeric status throws here, which skips the id field
                                // below.
                                if(data.getInt("status")==0){
                                    // The line image is set as a background, while the dot is set
                                    // as the image source.
                                    imgv_withdraw_icon_line.setBackgroundResource(R.mipmap.withdraw_icon_line_gray);
                                    imgv_withdraw_icon.setImageResource(R.mipmap.withdraw_icon_dot_success_gray);
                                }else if(data.getInt("status")==1){
                                    imgv_withdraw_icon_line.setBackgroundResource(R.mipmap.withdraw_icon_line_blue);
                                    imgv_withdraw_icon.setImageResource(R.mipmap.withdraw_icon_dot_success_blue);
                                }
                            }
                            if(!data.isNull("id")){
                                // The record id is shown as the transaction number.
                                tv_transNo.setText(data.getString("id"));
                            }

                        } catch (JSONException e) {
                            // A parse error stops the updates partway; views filled before it keep
                            // their new text.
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
                        // On failure every view keeps its layout text, and only the network error
                        // is reported.
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
