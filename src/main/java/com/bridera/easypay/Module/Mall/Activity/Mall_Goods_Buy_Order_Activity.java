/*
 * Checkout screen for buying one product. It shows the goods details passed in the launching
 * intent, loads the user's delivery address and lets the user pick Alipay, WeChat Pay or UnionPay.
 * On submit, goodsorderpay posts the order, and the response decides the next step: a web page, a
 * QR-code screen, an offline UnionPay page, or fetching a transaction number on a background
 * thread that the handler then passes to the UnionPay plugin. The orderNo saved from that response
 * drives the "did payment succeed" prompt in onActivityResult. Activity callbacks, the HTTP
 * callbacks (marshalled with runOnUiThread) and the handler all share the fields on the main
 * thread.
 */
package com.bridera.easypay.Module.Mall.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Pay_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.String_Util;
import com.bridera.easypay.Widget.HttpBar;
import com.bridera.easypay.Widget.IconView;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买订单
 */
public class Mall_Goods_Buy_Order_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private TextView tv_Title,tv_name,tv_phone,tv_Address,tv_goods_name,tv_sellingPrice,tv_specs,tv_saleNum,tv_freight,tv_AllFee;
    private IconView tv_alipay,tv_wxpay,tv_chinapay;
    private SimpleDraweeView sdv_imgUrl;
    private LinearLayout ly_Choose_Address,ly_alipy,ly_wxpay,ly_chinapay;
    private TextView tv_Add_Address;
    private Button btn_submit;
    /**
     * Taken from the "id" of the address-detail response and left empty if the response has no id.
     */
    private String address_id="";//收货地址

    private Intent intent;


    /**
     * The payment method sent with the order; it also picks the response branch in goodsorderpay.
     * The onClick pay-option cases change it, and it starts as "alipay".
     */
    private String payType = "alipay";//支付方式


    /**
     * Set from the order response's "orderNo"; onActivityResult asks about payment only while this
     * is non-empty, and it keeps its value across later submits.
     */
    private String orderNo = "";
    /**
     * Request code used when starting the Alipay web page and the WeChat QR screen;
     * onActivityResult does not check it.
     */
    private int TopayResult = 101;//跳转到支付页面



    // 以下是为了银联支付
    private String TN_URL = "";
    /**
     * Passed unchanged as the mode argument to UPPayAssistEx.startPay.
     */
    private final String Mode = "00";
    /**
     * Compared with the startPay return value, together with PLUGIN_NOT_INSTALLED, to decide
     * whether to offer installing the UnionPay plugin.
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;//需要更新
    public static final int PLUGIN_NOT_INSTALLED = -1;//没有安装


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mall_goods_buy_order);
        // InitView reads the intent extras, so the caller must supply saleNum, sellingPrice and
        // freight as numeric strings, or Double.valueOf throws while the screen is created.
        InitView();
        super.onCreate(savedInstanceState);
    }



    private void InitView(){
        // Kept in a field because goodsorderpay later reads goodsId, specId and saleNum from the
        // same intent.
        intent = getIntent();

        ly_Back = (LinearLayout)findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);

        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("产品详情");

        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_Address = (TextView)findViewById(R.id.tv_Address);

        sdv_imgUrl = (SimpleDraweeView)findViewById(R.id.sdv_imgUrl);
        tv_goods_name = (TextView)findViewById(R.id.tv_goods_name);
        tv_sellingPrice = (TextView)findViewById(R.id.tv_sellingPrice);
        tv_specs = (TextView)findViewById(R.id.tv_specs);
        tv_saleNum = (TextView)findViewById(R.id.tv_saleNum);
        tv_freight = (TextView)findViewById(R.id.tv_freight);

        ly_alipy = (LinearLayout)findViewById(R.id.ly_alipy);
        ly_alipy.setOnClickListener(this);
        ly_wxpay = (LinearLayout)findViewById(R.id.ly_wxpay);
        ly_wxpay.setOnClickListener(this);
        ly_chinapay = (LinearLayout)findViewById(R.id.ly_chinapay);
        ly_chinapay.setOnClickListener(this);
        tv_alipay = (IconView)findViewById(R.id.tv_alipay);
        tv_wxpay = (IconView)findViewById(R.id.tv_wxpay);
        tv_chinapay = (IconView)findViewById(R.id.tv_chinapay);

        tv_AllFee = (TextView)findViewById(R.id.tv_AllFee);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // The image is set only when an imgUrl extra exists; the text extras are set as given,
        // even when null.
        if(intent.getStringExtra("imgUrl") != null){
            Uri uri = Uri.parse(intent.getStringExtra("imgUrl"));
            sdv_imgUrl.setImageURI(uri);
        }

        tv_goods_name.setText(intent.getStringExtra("name"));
        tv_sellingPrice.setText(intent.getStringExtra("sellingPrice"));
        tv_specs.setText(intent.getStringExtra("specs"));
        tv_saleNum.setText(intent.getStringExtra("saleNum"));
        tv_freight.setText(intent.getStringExtra("freight"));

        // Total = quantity × unit price + freight. For example saleNum "2", sellingPrice "10.5"
        // and freight "5" give 2 × 10.5 + 5 = 26.0, which String_Util.DecimalFormat formats for
        // display.
        Double AllFee = Double.valueOf(intent.getStringExtra("saleNum"))*Double.valueOf(intent.getStringExtra("sellingPrice"))+Double.valueOf(intent.getStringExtra("freight"));

        tv_AllFee.setText(String_Util.DecimalFormat(AllFee));

        ly_Choose_Address = (LinearLayout)findViewById(R.id.ly_Choose_Address);
        // The address row and the add-address link both start hidden; useraddressdetail shows
        // exactly one of them once the request answers.
        ly_Choose_Address.setVisibility(View.GONE);
        ly_Choose_Address.setOnClickListener(this);

        tv_Add_Address = (TextView)findViewById(R.id.tv_Add_Address);
        tv_Add_Address.setOnClickListener(this);
        tv_Add_Address.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Reloads the address on every resume, so an address created in
        // Mall_Address_Create_Activity shows up when the user returns.
        useraddressdetail();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_Choose_Address:
                ToActivity(Mall_Address_Create_Activity.class);
                break;
            case R.id.tv_Add_Address:
                ToActivity(Mall_Address_Create_Activity.class);
                break;
            case R.id.ly_alipy:
                payType = "alipay";
                SetIcon(tv_alipay);
                break;
            case R.id.ly_wxpay:
                payType = "wxpay";
                SetIcon(tv_wxpay);
                break;
            case R.id.ly_chinapay:
                payType = "chinapay";
                SetIcon(tv_chinapay);
                break;
            case R.id.btn_submit:
                // tv_Address only gets text after a successful address load, so an empty label
                // means there is no address yet and the order is not sent.
                if(tv_Address.getText().toString().length() > 0){
                    goodsorderpay();
                }else{
                    Util_Toast.ToastShow_Warn(this,"请先添加收货地址");
                }
                break;
            default:
                break;
        }
    }

    private void useraddressdetail(){
        // Fetches the current user's default address; both callbacks move work to the UI thread
        // because they touch views.
        Http_Util.Http_Get(EP_Config.GetUrl("/user/address/detail/"+ EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the response has no "data" object, this throws, and the catch
                            // block switches the screen to the add-address link instead of the
                            // address row.
                            JSONObject data = jsonObject.getJSONObject("data");


                            //显示
                            ly_Choose_Address.setVisibility(View.VISIBLE);
                            tv_Add_Address.setVisibility(View.GONE);

                            if(!data.isNull("id")){
                                address_id = data.getString("id");
                            }
                            if(!data.isNull("name")){
                                tv_name.setText(data.getString("name"));
                            }
                            if(!data.isNull("phone")){
                                // Masks the middle digits, e.g. "13812345678" becomes
                                // "138****5678" (first three characters, four stars, then
                                // everything from index 7).
                                tv_phone.setText(data.getString("phone").substring(0,3)+"****"+data.getString("phone").substring(7));
                            }

                            // Parts are joined with no separator, in the order province, city,
                            // county, detail, and null parts are skipped.
                            String Address = "";

                            if(!data.isNull("province")){
                                Address+=data.getString("province");
                            }
                            if(!data.isNull("city")){
                                Address+=data.getString("city");
                            }
                            if(!data.isNull("county")){
                                Address+=data.getString("county");
                            }
                            if(!data.isNull("detail")){
                                Address+=data.getString("detail");
                            }

                            tv_Address.setText(Address);


                        } catch (JSONException e) {
                            ly_Choose_Address.setVisibility(View.GONE);
                            tv_Add_Address.setVisibility(View.VISIBLE);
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
                        NetWorkerror();
                    }
                });
            }
        });
    }


    /**
     * Acts as a radio group: all three icons are reset to the grey empty-circle glyph, then only
     * the chosen one gets the green check glyph.
     */
    private void SetIcon(IconView iconView){
        tv_alipay.setText(R.string.if_empty_ciclr);
        tv_alipay.setTextColor(Color.parseColor("#aeaeae"));
        tv_wxpay.setText(R.string.if_empty_ciclr);
        tv_wxpay.setTextColor(Color.parseColor("#aeaeae"));
        tv_chinapay.setText(R.string.if_empty_ciclr);
        tv_chinapay.setTextColor(Color.parseColor("#aeaeae"));

        iconView.setText(R.string.if_full_success);
        iconView.setTextColor(Color.parseColor("#28c263"));
    }



    /**
     * Sends the order for the product in the launching intent, using the currently selected
     * payType, and routes the user to the matching payment flow.
     */
    private void goodsorderpay(){

        Map<String, String> param = new HashMap<String, String>();
        param.put("goodsId", intent.getStringExtra("goodsId"));
        param.put("specId", intent.getStringExtra("specId"));
        param.put("num", intent.getStringExtra("saleNum"));
        param.put("userId", EP_Application.getUserId_2());
        // The server's reply depends on this value, and the branches below read different keys
        // (url, body, controller) for each method.
        param.put("payType", payType);

        Http_Util.Http_Post(EP_Config.GetUrl("/goods/order/pay"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(!jsonObject.isNull("orderNo")){
                                orderNo = jsonObject.getString("orderNo");
                            }


                            if(payType.equals("alipay")){
                                Intent intent = new Intent();
                                intent.setClass(Mall_Goods_Buy_Order_Activity.this, Index_Web_Activity.class);
                                // getString throws if "url" is missing; the outer catch only logs
                                // it, so nothing happens on screen.
                                intent.putExtra("href",jsonObject.getString("url"));
                                startActivityForResult(intent, TopayResult);
                            }else if (payType.equals("wxpay")){
                                if(!jsonObject.isNull("url")){
                                    Intent intent_UpdataRate_Pay_Qcode_Activity = new Intent();
                                    intent_UpdataRate_Pay_Qcode_Activity.setClass(Mall_Goods_Buy_Order_Activity.this,Mall_Pay_Qcode_Activity.class);
                                    if(!jsonObject.isNull("body")){
                                        intent_UpdataRate_Pay_Qcode_Activity.putExtra("name",jsonObject.getString("body"));
                                    }

                                    intent_UpdataRate_Pay_Qcode_Activity.putExtra("url", jsonObject.getString("url"));
                                    // The price shown on the QR screen is the total already
                                    // formatted in tv_AllFee, not a value from the server.
                                    intent_UpdataRate_Pay_Qcode_Activity.putExtra("Price",tv_AllFee.getText().toString());
                                    startActivityForResult(intent_UpdataRate_Pay_Qcode_Activity, TopayResult);
                                }
                            }else if (payType.equals("chinapay")){
                                // A missing "controller" key shows the error toast; a value other
                                // than "0" or "1" does nothing.
                                if(!jsonObject.isNull("controller")){
                                    if(jsonObject.getString("controller").equals("0")){//线下银联
                                        // Registers this activity with AppManager before starting
                                        // the offline UnionPay web page, and then this screen
                                        // finishes itself.
                                        AppManager.addActivity(Mall_Goods_Buy_Order_Activity.this);
                                        Intent intent_ImgUrls_Activity = new Intent();
                                        intent_ImgUrls_Activity.setClass(Mall_Goods_Buy_Order_Activity.this, Index_Web_Pay_Activity.class);
                                        Bundle bundle= new Bundle();
                                        bundle.putString("href",jsonObject.getString("url"));
                                        intent_ImgUrls_Activity.putExtras(bundle);
                                        startActivity(intent_ImgUrls_Activity);
                                        finish();
                                    }else if (jsonObject.getString("controller").equals("1")){//线上银联
                                        // Stored in a field so the background thread can read the
                                        // URL that returns the transaction number.
                                        TN_URL = jsonObject.getString("url");
                                        // The transaction number is fetched with a blocking
                                        // URLConnection, so it runs on a new thread and hands its
                                        // result to the handler.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String tn = null;
                                                // 操作涉及网络，放在子线程中，不要放在ui线程中
                                                try {
                                                    // The shared progress bar is created and shown on
                                                    // the UI thread, because Dialog windows must be
                                                    // shown from the main thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            EP_Application.httpBar = new HttpBar(Mall_Goods_Buy_Order_Activity.this, R.style.ProgressDialog);
                                                            EP_Application.httpBar.show();
                                                        }
                                                    });
                                                    //发送请求的URL
                                                    String url = TN_URL;
                                                    URL myURL = new URL(url);
                                                    URLConnection ucon = myURL.openConnection();
                                                    // The connect timeout is 120000 ms, i.e. two minutes
                                                    // before the attempt fails.
                                                    ucon.setConnectTimeout(120000);
                                                    InputStream is = ucon.getInputStream();
                                                    int i;
                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                    // 逐字节读取返回的交易流水号
                                                    while ((i = is.read()) != -1) {
                                                        baos.write(i);
                                                    }
                                                    // Decodes with the platform default charset; tn is
                                                    // assigned only after the whole body is read, so any
                                                    // exception leaves it null.
                                                    tn = baos.toString();
                                                    is.close();
                                                    baos.close();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // A message is always sent, even after a failure, so
                                                // the handler always dismisses the progress bar and
                                                // reports the outcome.
                                                Message msg = handler.obtainMessage();
                                                msg.obj = tn;
                                                handler.sendMessage(msg);
                                            }
                                        }).start();
                                    }
                                }else{
                                    Util_Toast.ToastShow_Error(Mall_Goods_Buy_Order_Activity.this,"获取银联数据失败");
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper and handleMessage can safely touch the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (EP_Application.httpBar != null) {
                EP_Application.httpBar.dismiss();
            }


            // A null or empty result means the fetch failed or the server returned nothing, so the
            // user sees a retry message.
            if (msg.obj == null || ((String) msg.obj).length() == 0) {
                Normal_Dialog.showNormalDialog_OnlySure(Mall_Goods_Buy_Order_Activity.this, "网络连接失败,请重试!", "确定", false, new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                String tn = "";
                tn = (String) msg.obj;

                // An all-digit body is treated as a transaction number and sent to the plugin; any
                // other text is shown as an error toast, which assumes the server sends a readable
                // message in that case.
                if (isNumeric(tn)) {
                    doStartUnionPayPlugin(Mall_Goods_Buy_Order_Activity.this, tn, Mode);
                } else {
                    Util_Toast.ToastShow_Error(Mall_Goods_Buy_Order_Activity.this,tn);

                }
            }


        }
    };

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true,否则返回false
     */
    public static boolean isNumeric(String str) {
        // An empty string passes the loop and returns true, and a null argument throws.
        // Character.isDigit also accepts non-ASCII Unicode digits.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;

    }

    /**
     * Launches the UnionPay payment plugin with the transaction number and mode. Only the "needs
     * upgrade" and "not installed" return codes trigger the install prompt; any other return value
     * is not handled here.
     */
    private void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            // 需要重新安装控件
            Normal_Dialog.showNormalDialog(Mall_Goods_Buy_Order_Activity.this, "完成购买需要安装银联支付控件，是否安装?", "确定", "取消", new NormalDialog_InterFace() {
                @Override
                public void onSure(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(Mall_Goods_Buy_Order_Activity.this);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, including the Alipay and WeChat screens started
        // with TopayResult.
        Log.d("请求onActivityResult", "开始" +orderNo);
        // The user confirms the outcome themselves: "支付成功" opens the order details for orderNo,
        // and "失败" only closes the dialog.
        if (orderNo.length() > 0) {
            Normal_Dialog.showNormalDialog(this, "是否支付成功", "支付成功", "失败", new NormalDialog_InterFace() {
                @Override
                public void onSure(DialogInterface dialog, int which) {

                    Intent intent = new Intent();
                    intent.setClass(Mall_Goods_Buy_Order_Activity.this, Mall_Order_Info_Activity.class);
                    intent.putExtra("id", orderNo);
                    // Passes the type value "1" along with the order id to
                    // Mall_Order_Info_Activity.
                    intent.putExtra("type", "1");
                    startActivity(intent);

                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
        super.onActivityResult(requestCode, resultCode, data);


    }
}
