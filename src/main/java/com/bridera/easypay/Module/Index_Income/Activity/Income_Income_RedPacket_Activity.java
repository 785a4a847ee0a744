/*
 * Shows the detail of one earnings record, fetched by the "Id" extra, and prepares a separate
 * QR-code share image that the user can open in a dialog. InitView binds the on-screen views,
 * inflates the share view and starts the request. When the response arrives, it fills both the
 * screen and the share view from the same "data" object on the UI thread. Until the response
 * arrives, opening the share dialog shows the share view with none of these fields set.
 */
package com.bridera.easypay.Module.Index_Income.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Dialog.Share_EarnMoney_Pic_Dialog;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Qcode.BitmapUtil;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Income_Income_RedPacket_Activity extends Base_Activity implements View.OnClickListener{

    private ImageView imgv_exit,imgv_qcode;
    private TextView tv_Commit,tv_totalFee,tv_createTime,tv_Text;
    private View convertView;
    private Intent intent;
    private Bitmap bitmap;

    private TextView tv_createTime_view, tv_totalFee_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and every view is bound before super.onCreate runs, so the base class
        // finds them already in place.
        setContentView(R.layout.activity_income_redpacket);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        intent = getIntent();

        tv_Text = findViewById(R.id.tv_Text);
        tv_totalFee = findViewById(R.id.tv_totalFee);
        tv_createTime = findViewById(R.id.tv_createTime);

        // This view is inflated with no parent and is never added to this screen; it only becomes
        // visible through the share dialog, which receives it in onClick.
        convertView = LayoutInflater.from(this).inflate(R.layout.view_qcode_redpacket_share, null, false);
        tv_createTime_view = convertView.findViewById(R.id.tv_createTime_view);
        tv_totalFee_view = convertView.findViewById(R.id.tv_totalFee_view);
        imgv_qcode = convertView.findViewById(R.id.imgv_qcode);

        imgv_exit = findViewById(R.id.imgv_exit);
        imgv_exit.setOnClickListener(this);

        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        Getuserprofitdetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_Commit:

                Share_EarnMoney_Pic_Dialog share_earnMoney_pic_dialog = new Share_EarnMoney_Pic_Dialog(this, convertView);
                share_earnMoney_pic_dialog.show();

                break;
            case R.id.imgv_exit:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 详情
     */
    private void Getuserprofitdetail() {
        // The record id from the launching intent is appended to the path. If the extra is absent,
        // string concatenation puts the text "null" into the URL.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/profit/detail/" + intent.getStringExtra("Id")), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // The response callback updates views, so all parsing and view work is posted to
                // the UI thread.
                Income_Income_RedPacket_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject dataJsonObject=jsonObject.getJSONObject("data");
                            // Each field is applied only when its key is present and non-null, so
                            // a missing key leaves that view's text as it was.
                            if(!dataJsonObject.isNull("fee")){
                                tv_totalFee.setText(dataJsonObject.getString("fee"));

                                // The share view drops the first character of fee; for example
                                // "X5.00" becomes "5.00". An empty fee makes substring throw, and
                                // the catch below then skips every field after it.
                                tv_totalFee_view.setText(dataJsonObject.getString("fee").substring(1, dataJsonObject.getString("fee").length()));
                            }
                            if(!dataJsonObject.isNull("createTime")){

                                // The time keeps characters from index 5 up to three before the
                                // end: a 19-character value keeps indices 5 to 15. A value shorter
                                // than 8 characters throws, and the remaining fields are skipped.
                                String Time="收益已于"+dataJsonObject.getString("createTime").substring(5,dataJsonObject.getString("createTime").length()-3)+"存入钱包";
                                tv_createTime.setText(Time);

                                tv_createTime_view.setText(Time);
                            }
                            if(!dataJsonObject.isNull("url")){
                                // If QR generation returns null, the share image stays empty.
                                bitmap= BitmapUtil.createQRCode(dataJsonObject.getString("url"),380);
                                if (bitmap!=null){
                                    imgv_qcode.setImageBitmap(bitmap);// 显示二维码图片
                                }
                            }
                            if(!dataJsonObject.isNull("type")){
                                // Only types 1 and 2 have a message; any other value leaves
                                // tv_Text unchanged.
                                switch (dataJsonObject.getInt("type")){
                                    case 1:
                                        tv_Text.setText("收到来自会员升级的收益红包");
                                        break;
                                    case 2:
                                        tv_Text.setText("收到来自会员收款的收益红包");
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Income_Income_RedPacket_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
