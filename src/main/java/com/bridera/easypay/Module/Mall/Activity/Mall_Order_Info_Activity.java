/*
 * Shows the details of one mall order, fetched from "/goods/order/detail/" plus the "id" extra,
 * which the order list sets to the order number. InitView binds every view and hides the pay, send
 * and receive time rows, then calls goodsorderdetail. The response, handled on the UI thread,
 * fills in the status text, goods, amounts, masked phone, joined address and order number. It
 * shows each time row only when that time is present. The "type" extra controls leaving the
 * screen: when it is present, both the back button and the system back key go to Index_Activity
 * instead of only finishing.
 */
package com.bridera.easypay.Module.Mall.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class Mall_Order_Info_Activity extends Base_Activity implements
        View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    /**
     * Kept as a field because onClick and onBackPressed read the "type" extra long after InitView.
     */
    private Intent intent;

    private TextView tv_status;

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_content;

    private SimpleDraweeView iv_pic;
    private TextView tv_goodsName;
    private TextView tv_sellingPrice;
    private TextView tv_specName;
    private TextView tv_num;
    private TextView tv_totalFee;
    private TextView tv_freight;

    private LinearLayout ly_payTime;
    private LinearLayout ly_sendTime;
    private LinearLayout ly_receiveTime;
    private TextView tv_orderNo;
    private TextView tv_payTime;
    private TextView tv_sendTime;
    private TextView tv_receiveTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mall_order_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     */
    private void InitView() {
        /**
         * 获取从上一层的参数
         */
        intent = getIntent();
        /**
         * 返回按钮
         */
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        /**
         * 标题
         */
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("订单详情");

        /**
         * 状态
         */
        tv_status = (TextView) findViewById(R.id.tv_status);

        /**
         * 收货地址
         */
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_content = (TextView) findViewById(R.id.tv_content);

        /**
         * 订单详情
         */

        iv_pic = (SimpleDraweeView) findViewById(R.id.iv_pic);
        tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
        tv_sellingPrice = (TextView) findViewById(R.id.tv_sellingPrice);
        tv_specName = (TextView) findViewById(R.id.tv_specName);
        tv_num = (TextView) findViewById(R.id.tv_num);

        tv_totalFee = (TextView) findViewById(R.id.tv_totalFee);
        tv_freight = (TextView) findViewById(R.id.tv_freight);

        ly_payTime = (LinearLayout) findViewById(R.id.ly_payTime);
        // The three time rows start hidden; the response reveals only those whose field is
        // present, so an unpaid order with no payTime keeps all three hidden.
        ly_payTime.setVisibility(View.GONE);
        ly_sendTime = (LinearLayout) findViewById(R.id.ly_sendTime);
        ly_sendTime.setVisibility(View.GONE);
        ly_receiveTime = (LinearLayout) findViewById(R.id.ly_receiveTime);
        ly_receiveTime.setVisibility(View.GONE);

        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_payTime = (TextView) findViewById(R.id.tv_payTime);
        tv_sendTime = (TextView) findViewById(R.id.tv_sendTime);
        tv_receiveTime = (TextView) findViewById(R.id.tv_receiveTime);

        /**
         * 获取详情
         */
        goodsorderdetail();

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                // Any non-null "type" counts, even an empty string; without the extra the screen
                // just finishes.
                if (intent.getStringExtra("type")!=null){
                    ToActivity(Index_Activity.class);
                }else {
                    finish();
                }
                break;


            default:
                break;
        }

    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Same branch as the back button. super.onBackPressed then runs after either branch, so
        // the default back action follows as well.
        if (intent.getStringExtra("type")!=null){
            ToActivity(Index_Activity.class);
        }else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * 获取详情
     */
    private void goodsorderdetail() {


        // The "id" extra is appended to the path as it is.
        Http_Util.Http_Get(EP_Config.GetUrl("/goods/order/detail/" + intent.getStringExtra("id")), this, true,false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // A missing or non-object "data" throws here, so none of the views
                            // below are filled.
                            JSONObject data = jsonObject.getJSONObject("data");

                            // getInt throws if "status" is absent, which also skips every field
                            // after it. Codes 0 to 4 map to the five status texts; for example 2
                            // shows "已发货". Any other value leaves tv_status as the layout set it.
                            int status = data.getInt("status");
                            switch (status){
                                case 0:
                                    tv_status.setText("未支付");
                                    break;
                                case 1:
                                    tv_status.setText("已支付");
                                    break;
                                case 2:
                                    tv_status.setText("已发货");
                                    break;
                                case 3:
                                    tv_status.setText("已收货");
                                    break;
                                case 4:
                                    tv_status.setText("已退款");
                                    break;

                                default:break;
                            }

                            // isNull is true both for a missing key and for a JSON null, so every
                            // field from here on is optional; a missing field leaves its view at
                            // its layout default.
                            if (!data.isNull("imgUrl")){
                                Uri uri = Uri.parse(data.getString("imgUrl"));
                                iv_pic.setImageURI(uri);
                            }
                            if (!data.isNull("goodsName")){
                                tv_goodsName.setText(data.getString("goodsName"));
                            }

                            if (!data.isNull("sellingPrice")){
                                // getString turns a numeric value into its text form, so a
                                // sellingPrice of 12.5 is shown as "￥12.5".
                                tv_sellingPrice.setText("￥"+data.getString("sellingPrice"));
                            }

                            if (!data.isNull("specName")){
                                tv_specName.setText(data.getString("specName"));
                            }

                            if (!data.isNull("num")){
                                // The quantity gets an "x" prefix; a num of 2 is shown as "x2".
                                tv_num.setText("x"+data.getString("num"));
                            }

                            if (!data.isNull("totalFee")){
                                tv_totalFee.setText("￥"+data.getString("totalFee"));
                            }

                            if (!data.isNull("freight")){
                                // The freight is wrapped in the "(含运费…)" note; a freight of 10
                                // gives "(含运费10)".
                                tv_freight.setText("(含运费"+data.getString("freight")+")");
                            }

                            if (!data.isNull("addressName")){
                                tv_name.setText(data.getString("addressName"));
                            }

                            if (!data.isNull("addressPhone")){
                                // Needs at least 7 characters, or substring throws
                                // StringIndexOutOfBoundsException, which the JSONException catch
                                // does not handle. Example: "13812345678" gives "138****5678".
                                tv_phone.setText(data.getString("addressPhone").substring(0,3)+"****"+data.getString("addressPhone").substring(7));
                            }
                            // Province, city, county and detail are joined with no separator,
                            // skipping any that are absent. If all four are missing, the empty
                            // string replaces the layout text.
                            String Address = "";
                            if (!data.isNull("addressProvince")){
                                Address+=data.getString("addressProvince");
                            }
                            if (!data.isNull("addressCity")){
                                Address+=data.getString("addressCity");
                            }
                            if (!data.isNull("addressCounty")){
                                Address+=data.getString("addressCounty");
                            }
                            if (!data.isNull("addressDetail")){
                                Address+=data.getString("addressDetail");
                            }
                            tv_content.setText(Address);

                            if (!data.isNull("orderNo")){
                                tv_orderNo.setText(data.getString("orderNo"));
                            }

                            if (!data.isNull("payTime")){
                                ly_payTime.setVisibility(View.VISIBLE);

                                tv_payTime.setText(data.getString("payTime"));
                            }

                            if (!data.isNull("sendTime")){
                                ly_sendTime.setVisibility(View.VISIBLE);
                                tv_sendTime.setText(data.getString("sendTime"));
                            }

                            if (!data.isNull("receiveTime")){
                                ly_receiveTime.setVisibility(View.VISIBLE);
                                tv_receiveTime.setText(data.getString("receiveTime"));
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed; views filled before the failing field
                            // keep their new values.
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
                        // On failure only the shared NetWorkerror handling runs; the views stay as
                        // InitView left them.
                        NetWorkerror();
                    }
                });
            }
        });

    }
}
