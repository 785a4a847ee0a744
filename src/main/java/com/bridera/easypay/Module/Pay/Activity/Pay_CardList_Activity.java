/*
 * Shows the user's bank cards in a paged pull-to-refresh list and, depending on the "type" extra,
 * either returns the tapped card to the calling screen or starts a payment with it. The list
 * reloads from page one on every resume, and pull gestures reload or append pages. For a payment,
 * a tap stores the card id, gets location permission and a location fix, then posts the order; the
 * response either opens a web page or leads to a transaction number fetched on a background thread
 * and handed through a main-thread Handler to the UnionPay plugin. The add-card buttons first
 * check the user's identity images and route to the matching screen.
 */
package com.bridera.easypay.Module.Pay.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Pay_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_One_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Face_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Adapter.Mine_MyCard_Adapter;
import com.bridera.easypay.Module.Index_Mine.Data.Mine_MyCard_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.GaodeMap.GaodeMapUtil;
import com.bridera.easypay.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own back, add-card and empty-state clicks; the list and network results are wired up
 * in InitView and the request methods.
 */
public class Pay_CardList_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Back;
    private LinearLayout ly_Action;
    private TextView tv_Title;
    private PullToRefreshListView lv_BankCard;
    private Mine_MyCard_Adapter mine_myCard_adapter;
    /**
     * Backing list shared with the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Mine_MyCard_Data> mine_myCard_datas = new ArrayList<>();
    /**
     * Page number appended to the bank-list URL; set to 1 whenever the list is cleared and
     * incremented on each pull-up.
     */
    private int page = 1;
    private LinearLayout ly_empty;
    private TextView tv_Empty_add_bankCard;
    /**
     * Empty-state view inflated once and added to ly_empty; its add-card button and card-type
     * label are looked up from it, not from the activity layout.
     */
    private View convertView;
    private TextView tv_CardType;
    /**
     * Launching intent, kept so later callbacks can read "type" and the payment extras.
     */
    private Intent intent;
    /**
     * Id of the card tapped in payment mode; read by Post_RateOrderPay after the location step
     * finishes.
     */
    private String payBankId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views are bound before super.onCreate runs.
        setContentView(R.layout.activity_mine_mycard);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        convertView = LayoutInflater.from(this).inflate(R.layout.view_empty_bankcard, null, false);
        ly_empty.addView(convertView);
        tv_Empty_add_bankCard = (TextView) convertView.findViewById(R.id.tv_Empty_add_bankCard);
        tv_Empty_add_bankCard.setOnClickListener(this);
        tv_CardType = (TextView) convertView.findViewById(R.id.tv_CardType);

        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        ly_Action = (LinearLayout) findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);

        // Type "1" and "2" change the title and empty-state text; any other non-null value leaves
        // both unchanged, and a missing extra gives the generic title.
        if (intent.getStringExtra("type") != null) {
            if (intent.getStringExtra("type").equals("1")) {
                tv_Title.setText("选择储蓄卡");
                tv_CardType.setText("暂无储蓄卡");
            } else if (intent.getStringExtra("type").equals("2")) {
                tv_Title.setText("选择信用卡");
                tv_CardType.setText("暂无信用卡");
            }
        } else {
            tv_Title.setText("我的银行卡");
        }


        lv_BankCard = (PullToRefreshListView) findViewById(R.id.lv_BankCard);

        mine_myCard_adapter = new Mine_MyCard_Adapter(this, mine_myCard_datas);
        lv_BankCard.setAdapter(mine_myCard_adapter);
        // BOTH allows pull-up paging at first; GetUserBankList narrows this to pull-down only once
        // the server reports no next page.
        lv_BankCard.setMode(PullToRefreshBase.Mode.BOTH);
        lv_BankCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh gestures pass false as the ShowBar flag to the list request, while
                // onResume passes true.
                ShowBar = false;
                page = 1;
                // Clearing before the request means the page-one response replaces the list rather
                // than appending to it.
                mine_myCard_datas.clear();
                GetUserBankList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The next page's cards are appended to the existing list. For example, after
                // pages 1 and 2 the next pull-up requests page 3.
                page++;
                GetUserBankList();
            }
        });

        lv_BankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions start after the header row that the pull-to-refresh list places
                // above the first card, so position 1 is mine_myCard_datas index 0.
                if ("1".equals(intent.getStringExtra("type"))) {
                    Intent intent = new Intent();
                    intent.setClass(Pay_CardList_Activity.this, Pay_Index_Activity.class);
                    intent.putExtra("id", mine_myCard_datas.get(position - 1).getId());
                    intent.putExtra("bankname", mine_myCard_datas.get(position - 1).getBankname());
                    intent.putExtra("type", mine_myCard_datas.get(position - 1).getType());
                    intent.putExtra("cardNo", mine_myCard_datas.get(position - 1).getCardNo());
                    // Result code 100 carries the selected card's id, bank name, type and number
                    // back to the caller, and finish() ends this screen.
                    setResult(100, intent);
                    finish();
                } else if ("2".equals(intent.getStringExtra("type"))) {
                    // In credit-card mode a tap starts a payment instead of returning a result.
                    payBankId = mine_myCard_datas.get(position - 1).getId();
                    Pay();
                }
            }
        });
    }

    //基本支付
    private void Pay() {
        // The coordinates are reset to "-1" first, so a stale location from an earlier payment is
        // not sent if no new fix arrives.
        EP_Application.setLng("-1");
        EP_Application.setLat("-1");
        // Marshmallow+ Permission APIs
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Both location permissions are already held, so the fix is requested at once;
            // otherwise the request result continues in onRequestPermissionsResult.
            GetAddress();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_LOCATION);
        }
    }

    //获取地址
    private static final int MY_PERMISSIONS_LOCATION = 2;

    private void GetAddress() {
        // The location callback may arrive off the UI thread, so the work is posted with
        // runOnUiThread.
        GaodeMapUtil.Get_Point(this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(final AMapLocation amapLocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取经纬度
                        EP_Application.setLng(amapLocation.getLongitude() + "");
                        EP_Application.setLat(amapLocation.getLatitude() + "");

                        // Posting the order only after the coordinates are stored makes sure the
                        // request carries this fix rather than "-1".
                        Post_RateOrderPay();


                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_LOCATION: {
                // Only the first result, fine location, decides whether to continue; an empty
                // result array, which happens when the request is interrupted, is treated as a
                // refusal.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        GetAddress();
                    } else {
                        Util_Toast.ToastShow_Error(this, "对不起，您没有同意定位权限，不能进行收款");
                    }
                } else {
                    Util_Toast.ToastShow_Error(this, "对不起，您没有同意定位权限，不能进行收款");
                }
            }
        }
    }

    //支付
    private void Post_RateOrderPay() {
        // Amount, rate, receiving card and settlement type come from the launching intent; the
        // paying card is the one tapped here.
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("totalFee", intent.getStringExtra("totalFee"));
        param.put("rateId", intent.getStringExtra("rateId"));
        param.put("payBankId", payBankId);
        param.put("receiveBankId", intent.getStringExtra("receiveBankId"));
        param.put("settleType", intent.getStringExtra("settleType"));
        param.put("lng", EP_Application.getLng());
        param.put("lat", EP_Application.getLat());
        Http_Util.Http_Post(EP_Config.GetUrl("/rateorder/pay"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing "controller" shows the error toast. A value of "0" opens
                            // the returned URL in a web page, "1" fetches a transaction number
                            // from it, and any other value does nothing.
                            if (!jsonObject.isNull("controller")) {
                                if (jsonObject.getString("controller").equals("0")) {
                                    // The activity is registered with AppManager before it
                                    // finishes and the web payment page opens.
                                    AppManager.addActivity(Pay_CardList_Activity.this);
                                    Intent intent_ImgUrls_Activity = new Intent();
                                    intent_ImgUrls_Activity.setClass(Pay_CardList_Activity.this, Index_Web_Pay_Activity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("href", jsonObject.getString("url"));
                                    intent_ImgUrls_Activity.putExtras(bundle);
                                    startActivity(intent_ImgUrls_Activity);

                                    finish();
                                } else if (jsonObject.getString("controller").equals("1")) {
                                    // The URL is kept in a field so the worker thread below can
                                    // read it.
                                    TN_URL = jsonObject.getString("url");
                                    // The transaction-number download runs off the main thread
                                    // because it uses blocking URLConnection I/O.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String tn = null;
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The shared progress dialog must be shown on the UI
                                                        // thread, so this is posted back; the handler
                                                        // dismisses it when the result arrives.
                                                        EP_Application.httpBar.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                                                        EP_Application.httpBar.show();

                                                    }
                                                });
                                                String url = TN_URL;
                                                URL myURL = new URL(url);
                                                URLConnection ucon = myURL.openConnection();
                                                // The connect timeout is 120000 ms, that is two
                                                // minutes; no read timeout is set.
                                                ucon.setConnectTimeout(120000);
                                                InputStream is = ucon.getInputStream();
                                                int i = -1;
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                // The response is read one byte at a time and then
                                                // turned into a String with the platform default
                                                // charset.
                                                while ((i = is.read()) != -1) {
                                                    baos.write(i);
                                                }
                                                tn = baos.toString();
                                                is.close();
                                                baos.close();
                                            } catch (Exception e) {

                                                // On any failure tn stays null, and the message is
                                                // still sent so the handler can close the progress
                                                // dialog and show the retry dialog.
                                                e.printStackTrace();
                                            }

                                            // The message goes through the main-thread Handler so
                                            // that dialogs and the plugin start run on the UI
                                            // thread.
                                            Message msg = handler.obtainMessage();
                                            msg.obj = tn;
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                }
                            } else {
                                Util_Toast.ToastShow_Error(Pay_CardList_Activity.this, "获取银联数据失败");
                            }
                        } catch (Exception e) {
                            Util_Toast.ToastShow_Error(Pay_CardList_Activity.this, "获取银联数据失败");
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

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets to the list view and reloads page one, so cards added on another
        // screen appear on return.
        ly_empty.setVisibility(View.GONE);
        lv_BankCard.setVisibility(View.VISIBLE);
        ShowBar = true;
        page = 1;
        mine_myCard_datas.clear();
        GetUserBankList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.ly_Action:
                AddCard();
                break;
            case R.id.tv_Empty_add_bankCard:
                AddCard();
                break;
        }
    }

    //获取用户信息
    private void AddCard() {
        GetUserInfo();
    }

    private void GetUserInfo() {
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // All three images present and non-empty leads to adding a card; front
                            // and back present with the face image missing or empty leads to face
                            // verification; anything else, such as a missing back image, leads to
                            // the general certification screen.
                            if (!data.isNull("downImg") && !data.isNull("upImg") && !data.isNull("faceImg")
                                    && data.getString("downImg").length() > 0
                                    && data.getString("upImg").length() > 0
                                    && data.getString("faceImg").length() > 0
                                    ) {
                                //说明已经认证
                                ToActivity(Mine_AddCard_One_Activity.class);
                            } else if (!data.isNull("downImg") && !data.isNull("upImg")
                                    &&
                                    data.getString("downImg").length() > 0
                                    && data.getString("upImg").length() > 0
                                    && (data.isNull("faceImg") || data.getString("faceImg").length() == 0)
                                    ) {
                                ToActivity(Mine_Certification_Face_Activity.class);
                            } else {
                                //进入身份认证界面（判断身份认证和人脸识别）
                                ToActivity(Mine_Certification_Judge_Activity.class);
                            }
                        } catch (JSONException e) {
                            // A response without "data", or with a field that is not a string, is
                            // only logged and leaves the user on this screen.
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

    //获取用户银行卡列表
    private void GetUserBankList() {
        Map<String, String> param = new HashMap<>();
        // The type filter is sent only when the screen was opened in a card-selection mode;
        // otherwise all cards are requested.
        if (intent.getStringExtra("type") != null) {
            param.put("type", intent.getStringExtra("type"));
        }
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/user/bank/list/" + EP_Application.getUserId_2() + "/" + page), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The server's "next" flag controls paging: when it is false,
                                // pull-up is turned off so no empty page is requested.
                                if (jsonObject.getBoolean("next")) {
                                    lv_BankCard.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    lv_BankCard.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }

                                JSONArray data = jsonObject.getJSONArray("data");
                                // The empty state shows only when this response is empty and
                                // nothing is already listed. For example, an empty page 3 after
                                // pages 1 and 2 keeps the list, while an empty first page shows
                                // the add-card view.
                                if ((data.length() > 0) || (mine_myCard_datas.size() > 0)) {
                                    for (int i = 0; i < data.length(); i++) {
                                        // This local shadows the response object inside the loop;
                                        // it holds one card's JSON.
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        Mine_MyCard_Data mine_myCard_data = new Mine_MyCard_Data(jsonObject);
                                        mine_myCard_datas.add(mine_myCard_data);
                                    }
                                    // Refreshing the adapter and ending the pull animation happen
                                    // only in this branch.
                                    mine_myCard_adapter.notifyDataSetChanged();
                                    lv_BankCard.onRefreshComplete();
                                } else {
                                    ly_empty.setVisibility(View.VISIBLE);
                                    lv_BankCard.setVisibility(View.GONE);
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }


    //银联支付
    private String TN_URL = "";
    /**
     * Compared with the return value of UPPayAssistEx.startPay; either this value or
     * PLUGIN_NOT_INSTALLED leads to the install prompt.
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * Mode string passed both to startPay and to verify.
     */
    private final String Mode_2 = "00";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent means no result data came back, so nothing is read.
        if (data == null) {
            return;
        }

        // The plugin reports its outcome in "pay_result"; only "success", compared without case,
        // goes on to read "result_data".
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    // "result_data" is JSON holding a "sign" and a "data" field; malformed JSON is
                    // silently ignored.
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verify(dataOrg, sign, Mode_2);
                } catch (JSONException e) {

                }
            }
        }
    }

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    /**
     * Returns true only when every character is a digit, so "123" gives true and "12a" gives
     * false. An empty string gives true, but the handler rejects empty input before calling this.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Created on the main thread with the activity, so messages from the download thread are
     * handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // The progress dialog is closed first, whatever the outcome.
            if (EP_Application.httpBar != null) {
                EP_Application.httpBar.dismiss();
            }

            // 通过msg传递过来的就是字符串，所以就是String类型，接收结果tn，开始进行启动支付控件
            if (msg.obj == null || ((String) msg.obj).length() == 0) {
                Normal_Dialog.showNormalDialog_OnlySure(Pay_CardList_Activity.this, "网络连接失败,请重试!", "确定", false, new NormalDialog_InterFace() {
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
                String tn = (String) msg.obj;
                // Only an all-digit body is treated as a transaction number; any other body is
                // shown to the user as the error text.
                if (isNumeric(tn)) {
                    doStartUnionPayPlugin(Pay_CardList_Activity.this, tn, Mode_2);
                } else {
                    Util_Toast.ToastShow_Error(Pay_CardList_Activity.this, tn);
                }
            }
        }
    };


    private void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // The two nulls are the optional arguments of startPay; only the transaction number and
        // mode are supplied.
        int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
        // When the plugin is missing or needs an upgrade, the user is asked to confirm before the
        // install is started; other return values need no action here.
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) { // 需要重新安装控件
            Normal_Dialog.showNormalDialog(this, "完成购买需要安装银联支付控件，是否安装?", "确定", "取消", new NormalDialog_InterFace() {
                @Override
                public void onSure(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(Pay_CardList_Activity.this);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
}
