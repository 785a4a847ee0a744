/*
 * Shows a payment QR code for an order whose amount, rate, receiving bank and settle type arrive
 * as Intent extras. During creation the activity fills its title, amount and channel styling from
 * those extras, then posts them to "/rateorder/pay". The url in the response becomes a QR bitmap,
 * shown on screen and also in a separately inflated layout that is never attached to the window;
 * the response name fills both payee labels. The title's action button renders that detached
 * layout to a PNG once storage permissions are held. tv_Save posts the same order again and passes
 * the returned url to Pay_Util.To_Ppay.
 */
package com.bridera.easypay.Module.Pay.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Pay_Util;
import com.bridera.easypay.Util.Qcode.BitmapUtil;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 支付二维码
 */
public class Pay_Qcode_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * Set in InitView; both request methods read their extras from it, so InitView must run before
     * either request is made.
     */
    private Intent intent;
    private LinearLayout ly_Back;//标题返回控件
    private TextView tv_Title;//标题栏文字
    private TextView tv_Action;//动作
    private LinearLayout ly_PayTpyeBack;//标题背景
    private ImageView imgv_PayTypeIco;//通道Logo
    private TextView tv_PayType;//支付类型
    private TextView tv_money;//金额
    private TextView tv_name;//收款人
    private ImageView img_Qcode;//二维码
    private TextView tv_Text;//文字描述
    private TextView tv_Save;//调用Ppay
    private ImageView img_Qcode_Save;//二维码--保存
    /**
     * Holds the QR bitmap from the latest response. Save declares its own local of the same name
     * for the rendered layout.
     */
    private Bitmap bitmap;
    /**
     * Inflated with a null parent and never added to the screen, so it has no size until Save
     * measures and lays it out.
     */
    private View convertView;
    private LinearLayout ly_saveqrcode_bg;
    private TextView tv_name_view;
    private TextView tv_money_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before InitView, whose findViewById calls look up views in
        // it.
        setContentView(R.layout.activity_pay_qcode);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        //动态权限---读取
        tv_Action = (TextView) findViewById(R.id.tv_Action);
        tv_Action.setText("保存图片");
        tv_Action.setOnClickListener(this);
        //通道
        ly_PayTpyeBack = (LinearLayout) findViewById(R.id.ly_PayTpyeBack);
        imgv_PayTypeIco = (ImageView) findViewById(R.id.imgv_PayTypeIco);
        tv_PayType = (TextView) findViewById(R.id.tv_PayType);
        //金额
        tv_money = (TextView) findViewById(R.id.tv_money);
        //收款人
        tv_name = (TextView) findViewById(R.id.tv_name);
        //文字描述
        tv_Text = (TextView) findViewById(R.id.tv_Text);
        //加载布局---保存二维码
        convertView = LayoutInflater.from(this).inflate(R.layout.view_qcode_save, null, false);
        // These views belong to the detached save layout, so they are found on convertView rather
        // than on the activity.
        ly_saveqrcode_bg = (LinearLayout) convertView.findViewById(R.id.ly_saveqrcode_bg);
        tv_name_view = (TextView) convertView.findViewById(R.id.tv_name_view);
        tv_money_view = (TextView) convertView.findViewById(R.id.tv_money_view);
        //返回键
        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        //标题
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("收款二维码");
        //调用Ppay
        tv_Save = (TextView)findViewById(R.id.tv_Save);
        tv_Save.setOnClickListener(this);
        //二维码
        img_Qcode = (ImageView) findViewById(R.id.img_Qcode);
        img_Qcode_Save = (ImageView) convertView.findViewById(R.id.img_Qcode_Save);
        //金额
        tv_money.setText("￥" + intent.getStringExtra("totalFee"));
        tv_money_view.setText("￥" + intent.getStringExtra("totalFee"));
        //通道
        if (intent.getStringExtra("Type").equals("wxpay")) {
            tv_Text.setText("请用微信扫一扫付款");
            ly_PayTpyeBack.setBackgroundResource(R.color.A67C01C);
            imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_wechat);
            tv_PayType.setText("微信收款");
            ly_saveqrcode_bg.setBackgroundResource(R.mipmap.saveqrcode_img_wechat);
            tv_Save.setVisibility(View.GONE);
        } else if (intent.getStringExtra("Type").equals("alipay")) {
            tv_Text.setText("请用支付宝扫一扫付款");
            ly_PayTpyeBack.setBackgroundResource(R.color.A397DE4);
            imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_alipay);
            tv_PayType.setText("支付宝收款");
            ly_saveqrcode_bg.setBackgroundResource(R.mipmap.saveqrcode_img_alipay);
        } else if (intent.getStringExtra("Type").equals("qqpay")) {
            tv_Text.setText("请用手机QQ扫一扫付款");
            ly_PayTpyeBack.setBackgroundResource(R.color.A42B0FF);
            imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_qqpay);
            tv_PayType.setText("QQ收款");
            ly_saveqrcode_bg.setBackgroundResource(R.mipmap.saveqrcode_img_qqpay);
        } else if (intent.getStringExtra("Type").equals("jdpay")) {
            tv_Text.setText("请用京东钱包扫一扫付款");
            ly_PayTpyeBack.setBackgroundResource(R.color.AFF5359);
            imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_jdpay);
            tv_PayType.setText("京东收款");
            ly_saveqrcode_bg.setBackgroundResource(R.mipmap.saveqrcode_img_jdpay);
            tv_Save.setVisibility(View.GONE);
        }
        // Sent last, after every view the response handler writes to has been found.
        Post_RateOrderPay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                //返回
                finish();
                break;
            case R.id.tv_Save:
                //调用Ppay
                Post_RateOrderPay_ToPpay();
                break;
            case R.id.tv_Action:
                //动态权限---读取
                if (
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0
                                || ContextCompat.checkSelfPermission(this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != 0
                                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                    //读写权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_STORAGE);
                } else {
                    Save();
                }
                break;
        }
    }

    /**
     * Request code that ties the storage request in onClick to its result callback.
     */
    private final static int MY_PERMISSIONS_STORAGE = 1;

    /**
     * 授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_STORAGE: {
                // Only the first entry, WRITE_EXTERNAL_STORAGE in the requested order, decides
                // whether Save runs. The other two results are not examined.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //读写权限
                    Save();
                } else {
                    Util_Toast.ToastShow_Error(this, "对不起，您没有同意读写权限");
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 保存二维码
     */
    private void Save() {
        convertView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the detached layout take its natural size. The layout call then
        // places it at the origin with that size. Without these two steps the view stays 0×0 and
        // there is nothing to capture.
        convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        convertView.layout(0, 0, convertView.getMeasuredWidth(), convertView.getMeasuredHeight());
        // Copies the drawing cache, so the bitmap stays usable after the cache is disabled on the
        // next line.
        Bitmap bitmap = Bitmap.createBitmap(convertView.getDrawingCache());
        convertView.setDrawingCacheEnabled(false);

        // A random UUID name under the app's external cache "EP" folder means each save creates a
        // new file rather than overwriting an earlier one.
        String strPath = getExternalCacheDir() + "/EP/" + UUID.randomUUID().toString() + ".png";
        // When external storage is not mounted, nothing is written and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fOut = null;
            try {
                File file = new File(strPath);
                if (!file.getParentFile().exists()) {
                    // Creates the "EP" folder the first time it is needed, because
                    // FileOutputStream does not create missing directories.
                    file.getParentFile().mkdirs();
                }
                fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();

                // 通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                this.sendBroadcast(intent);

                // Reached only after the write and the broadcast succeed. Any exception before
                // this point is printed and no toast appears.
                Util_Toast.ToastShow_Success(this, "保存成功");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 支付
     */
    private void Post_RateOrderPay() {
        // payBankId is always sent empty; user id and coordinates come from EP_Application, the
        // rest from the Intent extras.
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("totalFee", intent.getStringExtra("totalFee"));
        param.put("rateId", intent.getStringExtra("rateId"));
        param.put("payBankId", "");
        param.put("receiveBankId", intent.getStringExtra("receiveBankId"));
        param.put("settleType", intent.getStringExtra("settleType"));
        param.put("lng", EP_Application.getLng());//经度
        param.put("lat", EP_Application.getLat());//纬度
        // UI changes are posted through runOnUiThread, so they run on the main thread whichever
        // thread delivers the callback.
        Http_Util.Http_Post(EP_Config.GetUrl("/rateorder/pay"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    Pay_Qcode_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //支付url
                                if (!(jsonObject.isNull("url"))) {
                                    bitmap = BitmapUtil.createQRCode(jsonObject.getString("url"), 280);
                                    if (bitmap != null) {
                                        img_Qcode.setImageBitmap(bitmap);
                                        img_Qcode_Save.setImageBitmap(bitmap);
                                    }
                                }
                                //收款人
                                if (!(jsonObject.isNull("name"))) {
                                    tv_name.setText("收款人：" + jsonObject.getString("name"));
                                    tv_name_view.setText("收款人：" + jsonObject.getString("name"));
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
                Pay_Qcode_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures of the request are reported through NetWorkerror, inherited
                        // from Base_Activity.
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * 支付---toPpay
     */
    private void Post_RateOrderPay_ToPpay() {
        // Sends the same parameters to the same endpoint as Post_RateOrderPay. Each tap on tv_Save
        // issues a new request rather than reusing the earlier response.
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("totalFee", intent.getStringExtra("totalFee"));
        param.put("rateId", intent.getStringExtra("rateId"));
        param.put("payBankId", "");
        param.put("receiveBankId", intent.getStringExtra("receiveBankId"));
        param.put("settleType", intent.getStringExtra("settleType"));
        param.put("lng", EP_Application.getLng());//经度
        param.put("lat", EP_Application.getLat());//纬度
        Http_Util.Http_Post(EP_Config.GetUrl("/rateorder/pay"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    Pay_Qcode_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //支付url
                                if (!(jsonObject.isNull("url"))) {
                                    //调用Ppay
                                    Pay_Util.To_Ppay(Pay_Qcode_Activity.this, jsonObject.getString("url"));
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
                Pay_Qcode_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
