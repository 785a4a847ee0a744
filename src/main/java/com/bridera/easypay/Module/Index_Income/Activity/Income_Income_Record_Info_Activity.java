/*
 * Shows one profit record, fetched by the "Id" extra passed from the list screen. The response
 * fills this screen's fields. It also fills a separately inflated share view with the amount, time
 * sentence and QR code. That view is never attached to this screen; the share tap hands it to a
 * share dialog. Sharing before the response arrives shows the share layout's default contents.
 */
package com.bridera.easypay.Module.Index_Income.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Income_Income_Record_Info_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title;

    private LinearLayout ly_Action;

    //分享
    private TextView tv_share;

    //入账类型
    private TextView tv_income_type;

    //入账时间
    private TextView tv_createTime_view;

    //入账金额
    private TextView tv_totalFee_view;
    /**
     * Holds the launching intent, read later for the "Id" extra that builds the detail URL.
     */
    private Intent intent;

    //收益编号
    private TextView tv_id;

    //订单总价
    private TextView tv_totalFee;

    //订单描述
    private TextView tv_description;

    //入账金额
    private TextView tv_fee;

    //收益比例
    private TextView tv_proportion;

    //入账时间
    private TextView tv_createTime;

    //二维码
    private ImageView imgv_qcode;

    //二维码图片
    private Bitmap bitmap;

    //分享
    private View convertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_income_record_info);

        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        //获取传递参数
        intent = getIntent();

        //获取入账类型
        tv_income_type = (TextView)findViewById(R.id.tv_income_type);

        //收益分享二维码页面
        convertView = LayoutInflater.from(Income_Income_Record_Info_Activity.this).inflate(R.layout.view_qcode_redpacket_share,null,false);

        //获取入账金额
        tv_totalFee_view = (TextView)convertView.findViewById(R.id.tv_totalFee_view);

        //获取入账时间
        tv_createTime_view = (TextView)convertView.findViewById(R.id.tv_createTime_view);

        //获取二维码
        imgv_qcode = (ImageView)convertView.findViewById(R.id.imgv_qcode);

        //获取返回图标
        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        //获取标题
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("详情");

        //交易订单详情
        ly_Action = (LinearLayout)findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        ly_Action.setVisibility(View.INVISIBLE);

        //获取收益订单金额
        tv_totalFee = (TextView)findViewById(R.id.tv_totalFee);

        //获取收益描述
        tv_description = (TextView)findViewById(R.id.tv_description);

        //获取入账金额
        tv_fee = (TextView)findViewById(R.id.tv_fee);

        //获取收益比例
        tv_proportion = (TextView)findViewById(R.id.tv_proportion);

        //获取入账时间
        tv_createTime = (TextView)findViewById(R.id.tv_createTime);


        //获取收益编号
        tv_id = (TextView)findViewById(R.id.tv_id);


        //获取分享
        tv_share = (TextView)findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        // The request is sent only after every view is looked up, because the response writes into
        // all of them.
        Getuserprofitdetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_share:
                // A new dialog is built on each tap, but it always gets the same share view, so it
                // shows whatever the last response wrote there.
                Share_EarnMoney_Pic_Dialog share_earnMoney_pic_dialog = new Share_EarnMoney_Pic_Dialog(Income_Income_Record_Info_Activity.this, convertView);
                share_earnMoney_pic_dialog.show();
                break;
            case R.id.ly_Back:
                finish();
                break;
        }
    }

    /**
     * 获取收益详情
     */
    private void Getuserprofitdetail(){
        // Builds /user/profit/detail/{Id} from the string extra "Id". The two true flags also show
        // the progress bar for this load.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/profit/detail/" + intent.getStringExtra("Id")), this, true,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Each key is checked with isNull first, so a missing or null field
                            // leaves the layout's original text in place.
                            if (!data.isNull("id")){
                                tv_id.setText(data.getString("id"));
                            }
                            if (!data.isNull("createTime")){
                                tv_createTime.setText(data.getString("createTime"));
                                // Drops the first five and last three characters. A value shaped
                                // "YYYY-MM-DD hh:mm:ss" becomes "MM-DD hh:mm". A string shorter
                                // than eight characters throws, and the catch below skips the rest
                                // of the fields.
                                String Time = "收益" + "已于" + data.getString("createTime").substring(5, data.getString("createTime").length() - 3) + "存入钱包";
                                tv_createTime_view.setText(Time);
                            }
                            if (!data.isNull("type")){
                                // The string "1" selects the first label, and any other value,
                                // including other numbers, selects the second.
                                if (data.getString("type").equals("1")){
                                    tv_income_type.setText("升级分润");
                                } else {
                                    tv_income_type.setText("收款分润");
                                }
                            }
                            if (!data.isNull("fee")){
                                // The "fee" key fills tv_totalFee here, while "totalFee" fills
                                // tv_fee below. The field names do not match the keys.
                                tv_totalFee.setText(data.getString("fee"));
                                // The share view drops the first character of the fee, so "x12.50"
                                // becomes "12.50". An empty fee throws and ends the parsing.
                                tv_totalFee_view.setText(data.getString("fee").substring(1, data.getString("fee").length()));
                            }
                            if (!data.isNull("totalFee")){
                                tv_fee.setText(data.getString("totalFee"));
                            }
                            if (!data.isNull("description")){
                                tv_description.setText(data.getString("description"));
                            }
                            if (!data.isNull("proportion")){
                                tv_proportion.setText(data.getString("proportion"));
                            }
                            if (!data.isNull("url")){
                                // Encodes the url into a QR bitmap at size 380. The bitmap goes
                                // only into the share view, and only when creation returns
                                // non-null.
                                bitmap = BitmapUtil.createQRCode(data.getString("url"), 380);
                                if(bitmap!=null){
                                    imgv_qcode.setImageBitmap(bitmap);
                                }
                            }
                        } catch (Exception e){
                            // A parse or substring error stops filling at that field. Fields set
                            // before it keep their new values.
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
                        // A failed request leaves every field at its layout default and reports
                        // the error through the base activity.
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
