/*
 * Loads the current user's share details from the server and shows them as a QR code, an
 * invitation name and an invite code. The same details are also written into a second layout that
 * is inflated but never put on screen; the picture-share dialog receives that view. Getusershare
 * runs from InitView, after every view field has been looked up. On success, the response handler
 * updates both copies of each field on the UI thread. The back, rules, picture-share and
 * link-share buttons are handled in one onClick switch.
 */
package com.bridera.easypay.Module.Index_Income.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Dialog.Share_EarnMoney_Pic_Dialog;
import com.bridera.easypay.Module.Index.Dialog.Share_EarnMoney_Url_Dialog;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Qcode.BitmapUtil;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Income_Share_Activity extends Base_Activity implements View.OnClickListener {

    private ImageView imgv_url;
    private ImageView imgv_view_url;
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Explain;
    private TextView tv_Share_Pic;
    private TextView tv_Share_Url;
    private TextView tv_name;
    private TextView tv_inviteCode;
    private TextView tv_view_name;
    private TextView tv_view_inviteCode;

    /**
     * Off-screen copy of the share card, inflated in InitView. Its name, invite-code and QR views
     * are filled in alongside the on-screen ones, and the whole view is handed to the
     * picture-share dialog.
     */
    private View convertView;
    /**
     * Link passed to the URL-share dialog. It keeps its initial value until a response supplies a
     * non-null "linkUrl", so a tap before that passes the initial value.
     */
    private String linkUrl = "";
    /**
     * QR bitmap from the last response that had a non-null "url". One instance is set on both the
     * on-screen and off-screen image views.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout is set and InitView runs before super.onCreate, so the findViewById calls in
        // InitView have the content view to search.
        setContentView(R.layout.activity_income_share_newyear);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /***
     * 加载控件
     */
    private void InitView() {

        // Inflated with a null root and attachToRoot false, so this view never joins the
        // activity's hierarchy. Only the fields looked up through convertView below reach it.
        convertView = LayoutInflater.from(this).inflate(R.layout.view_qcode_earnmoney_share_newyear, null, false);

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("分享");

        tv_Explain = (TextView) findViewById(R.id.tv_Explain);
        tv_Explain.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_inviteCode = (TextView) findViewById(R.id.tv_inviteCode);
        tv_view_name = (TextView) convertView.findViewById(R.id.tv_view_name);
        tv_view_inviteCode = (TextView) convertView.findViewById(R.id.tv_view_inviteCode);
        imgv_url = (ImageView) findViewById(R.id.imgv_url);
        imgv_view_url = (ImageView) convertView.findViewById(R.id.imgv_view_url);

        tv_Share_Pic = (TextView) findViewById(R.id.tv_Share_Pic);
        tv_Share_Pic.setOnClickListener(this);
        tv_Share_Url = (TextView) findViewById(R.id.tv_Share_Url);
        tv_Share_Url.setOnClickListener(this);

        // Called last so every view field is already assigned when the response handler writes to
        // them.
        Getusershare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //返回
            case R.id.ly_Back:
                finish();
                break;

            //说明
            case R.id.tv_Explain: {
                ToWeb("http://m.paysite.example/html/rules.html");
                break;
            }
            //分享图
            case R.id.tv_Share_Pic: {
                // The dialog gets the off-screen view in whatever state it is in now: filled in if
                // the response has arrived, still as inflated if not.
                Share_EarnMoney_Pic_Dialog share_earnMoney_pic_dialog = new Share_EarnMoney_Pic_Dialog(this, convertView);
                share_earnMoney_pic_dialog.show();
                break;

            }

            //分享连接
            case R.id.tv_Share_Url: {
                // Reads linkUrl at click time, so the dialog gets whatever the latest response
                // stored.
                Share_EarnMoney_Url_Dialog share_earnMoney_url_dialog = new Share_EarnMoney_Url_Dialog(this, linkUrl, "易起付，付一笔省一笔");
                share_earnMoney_url_dialog.show();
                break;
            }
        }

    }


    /***
     * 获取用户分享信息
     */
    private void Getusershare() {
        // GET request to the share endpoint for the current user id, built by EP_Config.GetUrl.
        // The anonymous callback below receives either the parsed JSON or the IOException.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/share/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // All view updates and the writes to bitmap and linkUrl are posted to the UI
                    // thread, where Android requires view changes to happen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If "data" is missing, getJSONObject throws. The catch below then
                                // only prints the trace, and no field is updated.
                                JSONObject data=jsonObject.getJSONObject("data");

                                // isNull is true for an absent key and for JSON null. Each of the
                                // four keys is checked on its own, so one missing key leaves only
                                // its own views unchanged.
                                if (!data.isNull("url")) {
                                    // The returned bitmap can be null, so it is checked before
                                    // being set on the views.
                                    bitmap = BitmapUtil.createQRCode(data.getString("url"), 380);
                                    if (bitmap != null) {
                                        imgv_url.setImageBitmap(bitmap);
                                        imgv_view_url.setImageBitmap(bitmap);
                                    }
                                }
                                if(!data.isNull("name")){
                                    // The name is wrapped in fixed text, and the same string goes
                                    // to both the screen and the share card. For example, name
                                    // "Li" yields the prefix, then "Li", then the suffix.
                                    tv_name.setText("来自"+data.getString("name")+"的邀请");
                                    tv_view_name.setText("来自"+data.getString("name")+"的邀请");
                                }
                                if(!data.isNull("linkUrl")){
                                    linkUrl = data.getString("linkUrl");
                                }
                                if(!data.isNull("inviteCode")){
                                    tv_inviteCode.setText("邀请码："+data.getString("inviteCode"));
                                    tv_view_inviteCode.setText("邀请码："+data.getString("inviteCode"));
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
                // The failure callback also switches to the UI thread before calling NetWorkerror
                // from Base_Activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });

    }



}
