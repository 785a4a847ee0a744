/*
 * Shows the details of one rate order. It reads the order id from the launching intent's "Id"
 * extra, requests /rateorder/order/detail/<id>, and fills the text views and a three-step status
 * track from the returned "data" object. The response handler also stores payer and payee fields
 * that are never displayed. It joins these with displayed values into CopyValue, which the copy
 * button puts on the clipboard. The copy button stays hidden until a response arrives, and a
 * failed request leaves it hidden and calls NetWorkerror.
 */
package com.bridera.easypay.Module.Index_Bill.Activity;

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
import com.bridera.easypay.Util.Copy_Util;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Bill_Bill_Record_Info_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Kept so the detail request can read the "Id" extra; Bill_Index_Activity fills that extra
     * with a row's order number.
     */
    private Intent intent;

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Commit;

    private TextView tv_totalFee;
    private TextView tv_fee;
    private TextView tv_settleType;
    private TextView tv_feilv;
    private TextView tv_feilvFee;
    private TextView tv_description;

    private TextView tv_receiveBank;
    private TextView tv_createTime;
    private TextView tv_payTime;
    /**
     * Second views for the pay and create times; each receives the same string as its partner
     * view.
     */
    private TextView tv_payTime_2;
    private TextView tv_confirmTime;
    private TextView tv_createTime_2;

    private TextView tv_orderNo;

    /**
     * Three connector lines and three dots form the progress track; only a "status" of 0, 1 or 2
     * changes their images.
     */
    private ImageView imgv_line_1;
    private ImageView imgv_line_2;
    private ImageView imgv_line_3;

    private ImageView imgv_ball_1;
    private ImageView imgv_ball_2;
    private ImageView imgv_ball_3;

    /**
     * Text placed on the clipboard by tv_Commit; it stays empty until a response has been parsed
     * up to the copy-text step.
     */
    private String CopyValue ="";

    /**
     * Values used only in the copy text and never shown in a view; each stays empty when its key
     * is missing or null in the response.
     */
    private String realName ="";
    private String receivePhone ="";
    private  String payCardNo ="";
    private String receiveCardNo ="";
    private String merNo ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, which looks up every view from it.
        setContentView(R.layout.activity_bill_bill_record_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();

        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        // Hidden at start and made visible by the response handler, so copying is offered only
        // after the server has answered.
        tv_Commit.setVisibility(View.GONE);
        tv_Commit.setOnClickListener(this);

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("详情");

        tv_totalFee = (TextView) findViewById(R.id.tv_totalFee);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_settleType = (TextView) findViewById(R.id.tv_settleType);
        tv_feilv = (TextView) findViewById(R.id.tv_feilv);
        tv_feilvFee = (TextView) findViewById(R.id.tv_feilvFee);
        tv_description = (TextView) findViewById(R.id.tv_description);

        tv_receiveBank = (TextView) findViewById(R.id.tv_receiveBank);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_payTime = (TextView) findViewById(R.id.tv_payTime);
        tv_payTime_2 = (TextView) findViewById(R.id.tv_payTime_2);
        tv_confirmTime = (TextView) findViewById(R.id.tv_confirmTime);
        tv_createTime_2 = (TextView) findViewById(R.id.tv_createTime_2);

        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);

        imgv_line_1 = (ImageView) findViewById(R.id.imgv_line_1);
        imgv_line_2 = (ImageView) findViewById(R.id.imgv_line_2);
        imgv_line_3 = (ImageView) findViewById(R.id.imgv_line_3);

        imgv_ball_1 = (ImageView) findViewById(R.id.imgv_ball_1);
        imgv_ball_2 = (ImageView) findViewById(R.id.imgv_ball_2);
        imgv_ball_3 = (ImageView) findViewById(R.id.imgv_ball_3);

        // The request starts only after every view is looked up, since the response handler writes
        // to all of them.
        Getrateorderorderdetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Commit:
                // Copies whatever CopyValue holds at the moment of the click and reports success
                // without checking the result of the copy.
                Copy_Util.copy(CopyValue,this);
                Util_Toast.ToastShow_Success(this,"一键复制成功");
                break;
        }
    }

    /**
     * Fetches the order detail for the "Id" extra, which is appended to the path as given, and
     * fills the screen from the response.
     */
    private void Getrateorderorderdetail() {
        Http_Util.Http_Get(EP_Config.GetUrl("/rateorder/order/detail/" + intent.getStringExtra("Id")), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // The network callback is not assumed to run on the main thread, so all view and
                // field updates are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Shown as soon as the response arrives, before any parsing is done.
                            tv_Commit.setVisibility(View.VISIBLE);
                            // getJSONObject throws JSONException when "data" is missing or not an
                            // object; the catch then skips every later step, so the views keep
                            // their layout text and CopyValue stays as it was.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // Each key is read only when present and non-null; otherwise the field
                            // or view keeps the value it already had.
                            if (!jsonObject1.isNull("realName")) {
                                realName = jsonObject1.getString("realName") ;
                            }
                            if (!jsonObject1.isNull("receivePhone")) {
                                receivePhone = jsonObject1.getString("receivePhone") ;
                            }
                            if (!jsonObject1.isNull("merNo")) {
                                merNo = jsonObject1.getString("merNo") ;
                            }
                            if (!jsonObject1.isNull("payCardNo")) {
                                payCardNo = jsonObject1.getString("payCardNo") ;
                            }
                            if (!jsonObject1.isNull("receiveCardNo")) {
                                receiveCardNo = jsonObject1.getString("receiveCardNo") ;
                            }
                            if (!jsonObject1.isNull("totalFee")) {
                                tv_totalFee.setText(jsonObject1.getString("totalFee"));
                            }
                            if (!jsonObject1.isNull("fee")) {
                                tv_fee.setText(jsonObject1.getString("fee"));
                            }
                            if (!jsonObject1.isNull("settleType")) {
                                tv_settleType.setText(jsonObject1.getString("settleType"));
                            }
                            if (!jsonObject1.isNull("feilv")) {
                                tv_feilv.setText(jsonObject1.getString("feilv"));
                            }
                            if (!jsonObject1.isNull("feilvFee")) {
                                tv_feilvFee.setText(jsonObject1.getString("feilvFee"));
                            }
                            if (!jsonObject1.isNull("description")) {
                                tv_description.setText(jsonObject1.getString("description"));
                            }
                            if (!jsonObject1.isNull("receiveBank")) {
                                tv_receiveBank.setText(jsonObject1.getString("receiveBank"));
                            }
                            if (!jsonObject1.isNull("createTime")) {
                                tv_createTime.setText(jsonObject1.getString("createTime"));
                                tv_createTime_2.setText(jsonObject1.getString("createTime"));
                            }
                            if (!jsonObject1.isNull("payTime")) {
                                tv_payTime.setText(jsonObject1.getString("payTime"));
                                tv_payTime_2.setText(jsonObject1.getString("payTime"));
                            }
                            if (!jsonObject1.isNull("confirmTime")) {
                                tv_confirmTime.setText(jsonObject1.getString("confirmTime"));
                            }
                            if (!jsonObject1.isNull("orderNo")) {
                                tv_orderNo.setText(jsonObject1.getString("orderNo"));
                            }
                            // The status decides how far the track is lit. A value of 0 leaves all
                            // lines and dots gray. A value of 1 turns the first two lines and dots
                            // blue and leaves the last step gray. A value of 2 turns all three
                            // blue. Any other value leaves the images as the layout set them. A
                            // non-numeric status makes getInt throw, which skips the copy text
                            // below.
                            if (!jsonObject1.isNull("status")) {
                                switch (jsonObject1.getInt("status")) {
                                    case 0:
                                        imgv_line_1.setBackgroundResource(R.mipmap.withdraw_icon_line_gray);
                                        imgv_line_2.setBackgroundResource(R.mipmap.withdraw_icon_line_gray);
                                        imgv_line_3.setBackgroundResource(R.mipmap.withdraw_icon_line_gray);
                                        imgv_ball_1.setBackgroundResource(R.mipmap.withdraw_icon_dot_gray);
                                        imgv_ball_2.setBackgroundResource(R.mipmap.withdraw_icon_dot_gray);
                                        // The third dot uses the success image: gray for status 0
                                        // and 1, blue only for status 2.
                                        imgv_ball_3.setBackgroundResource(R.mipmap.withdraw_icon_dot_success_gray);
                                        break;
                                    case 1:
                                        imgv_line_1.setBackgroundResource(R.mipmap.withdraw_icon_line_blue);
                                        imgv_line_2.setBackgroundResource(R.mipmap.withdraw_icon_line_blue);
                                        imgv_line_3.setBackgroundResource(R.mipmap.withdraw_icon_line_gray);
                                        imgv_ball_1.setBackgroundResource(R.mipmap.withdraw_icon_dot_blue);
                                        imgv_ball_2.setBackgroundResource(R.mipmap.withdraw_icon_dot_blue);
                                        imgv_ball_3.setBackgroundResource(R.mipmap.withdraw_icon_dot_success_gray);
                                        break;
                                    case 2:
                                        imgv_line_1.setBackgroundResource(R.mipmap.withdraw_icon_line_blue);
                                        imgv_line_2.setBackgroundResource(R.mipmap.withdraw_icon_line_blue);
                                        imgv_line_3.setBackgroundResource(R.mipmap.withdraw_icon_line_blue);
                                        imgv_ball_1.setBackgroundResource(R.mipmap.withdraw_icon_dot_blue);
                                        imgv_ball_2.setBackgroundResource(R.mipmap.withdraw_icon_dot_blue);
                                        imgv_ball_3.setBackgroundResource(R.mipmap.withdraw_icon_dot_success_blue);
                                        break;
                                }
                            }

                            // Built from the views' current text rather than from the JSON. A key
                            // missing from the response therefore contributes whatever text that
                            // view already held, such as the layout default.
                            CopyValue = "通道类型：" + tv_feilv.getText().toString() +
                                    "\n姓名：" + realName +
                                    "\n手机号：" + receivePhone +
                                    "\n商户号：" + merNo +
                                    "\n交易单号：" + tv_orderNo.getText().toString() +
                                    "\n出账金额：" + tv_totalFee.getText().toString() +
                                    "\n到账金额：" + tv_fee.getText().toString() +
                                    "\n出款卡：" + payCardNo+
                                    "\n收款卡：" + receiveCardNo +
                                    "\n创建时间：" + tv_createTime.getText().toString();
                        } catch (JSONException e) {
                            // A parse failure is only logged; no message is shown to the user.
                            e.printStackTrace();
                        }
                    }
                });
            }
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure is handed to NetWorkerror on the main thread, and the copy
                        // button stays hidden.
                        NetWorkerror();
                    }
                });
            }
        });
    }

}
