/*
 * Runs the collect-payment screen: it loads the user's default bank card on start, lets the user
 * pick or add a card, and limits the amount field to a money format. Submitting checks for a card
 * and an amount, then location permission, and then gets a location fix through GaodeMapUtil. Only
 * a fix whose country equals "中国" goes on to the rate-order request, whose success opens
 * Pay_PayType_Activity with the card id, amount and settle type. The fields CardId, Show and
 * Address carry state between these asynchronous callbacks, and results come back to the UI thread
 * through runOnUiThread.
 */
package com.bridera.easypay.Module.Pay.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_One_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.GaodeMap.GaodeMapUtil;
import com.bridera.easypay.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Index_Activity extends Base_Activity implements View.OnClickListener {

    //选择卡
    private TextView tv_Add_Card, tv_CardNo;
    /**
     * Id of the card used for payment; an empty string means no card is chosen, and
     * StartGetAddreaa blocks submitting in that case.
     */
    private String CardId = "";
    /**
     * Request code for the card picker, matched in onActivityResult.
     */
    private int ChooseCdrd_creditCard = 100;
    private LinearLayout ly_Back,ly_ChooseCard;
    private TextView tv_Title,tv_Commit,tv_Explain;
    private EditText edt_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_index);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView(){
        tv_Add_Card = (TextView) findViewById(R.id.tv_Add_Card);
        tv_CardNo = (TextView) findViewById(R.id.tv_CardNo);
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("收款");
        ly_ChooseCard = (LinearLayout) findViewById(R.id.ly_ChooseCard);
        ly_ChooseCard.setOnClickListener(this);
        edt_money = (EditText)findViewById(R.id.edt_money);
        edt_money.addTextChangedListener(textWatcher);
        tv_Commit = (TextView)findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        tv_Explain = (TextView)findViewById(R.id.tv_Explain);
        tv_Explain.setOnClickListener(this);

        //获取默认银行卡
        GetUserBankDefault();
    }

    /**
     * Every rule lives in onTextChanged; each setText below hands the corrected text back to the
     * field.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText editText = edt_money;
            if (s.toString().contains(".")) {
                // Counts the digits after the dot and keeps at most two: "12.345" has dot index 2
                // and 6-1-2=3 digits, so it is cut to subSequence(0,5) = "12.34".
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString()
                            .subSequence(0,
                                    s.toString().indexOf(".") + 2 + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }else {
                // With no dot, the whole part is capped at seven digits: "12345678" becomes
                // "1234567".
                if (s.toString().length() > 7 ){
                    s = s.toString()
                            .subSequence(0,
                                    7);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // A leading zero may only be followed by a dot: "05" is reset to "0" and the method
            // returns, while "0.5" passes.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);

                    return;
                }
            }
            // Any other text starting with a dot, such as ".5", gets a leading zero and becomes
            // "0.5".
            if (s.toString().startsWith(".")){
                editText.setText("0"+s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void StartGetAddreaa(){
        // ClickInt makes sure only the first failed check shows a toast; the card is checked
        // before the amount.
        int ClickInt = 0;
        if (CardId.equals("")){
            Util_Toast.ToastShow_Warn(this,"请您先添加收款储蓄卡");
            ClickInt++;
        }
        if (edt_money.getText().toString().length()==0&&ClickInt==0){
            Util_Toast.ToastShow_Warn(this,"请您先输入收款金额");
            ClickInt++;
        }
        if (ClickInt==0){
            Pay();
        }
    }




    private void Pay(){

        // Both fine and coarse location must already be granted to go straight to the lookup;
        // otherwise both are requested under MY_PERMISSIONS_LOCATION and the flow resumes in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            GetAddress();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_LOCATION);
        }
    }

    private static final int MY_PERMISSIONS_LOCATION = 2;
    private void GetAddress(){
        GaodeMapUtil.Get_Point(Pay_Index_Activity.this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(final AMapLocation amapLocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The country name of the fix is kept in Address, and the next step
                        // depends on it.
                        Address = amapLocation.getCountry();
                        if (Address.equals("中国")){
                            Log.d("请求 下一步","开始1");
                            Getuserlevelsfeilv();
                        }else {
                            Normal_Dialog.showNormalDialog_OnlySure(Pay_Index_Activity.this, "不支持境外收款", "确定", false, new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed location lookup shows the settings/retry dialog once per submit.
                        if (Show){
                            // Show is cleared before the dialog opens, so later failures in the
                            // same submit stay silent until the next tap on tv_Commit sets it
                            // again.
                            Show = false;
                            ShowDialog();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // RecordBankId is a one-shot flag on the application object; resetting it means a card
        // chosen elsewhere is applied to this screen once, on the next resume.
        if (EP_Application.RecordBankId){
            EP_Application.RecordBankId = false;
            tv_Add_Card.setVisibility(View.GONE);
            CardId = EP_Application.BankId;
            tv_CardNo.setText(EP_Application.BankIdNamr);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_Commit:
                // Re-arms the location-failure dialog for this submit.
                Show = true;
                StartGetAddreaa();

                break;
            case R.id.ly_Back :
                finish();
                break;
            case R.id.tv_Explain:
                ToWeb("https://www.baidu.com");
                break;
            case R.id.ly_ChooseCard:
                //先判断是否有银行卡，如果有就去选择银行卡，选择银行卡回来刷新。如果没有就先去添加银行卡。判断用户是否有实名认证，如果有实名认证就自动去添加银行卡
                if(tv_CardNo.getText().length() > 0){
                    ChooseCard();
                }else{
                    GetUserBankList();
                }
                break;
        }
    }

    private void ChooseCard(){
        Intent intent_Mine_MyCard_Activity = new Intent();
        intent_Mine_MyCard_Activity.setClass(this,Mine_MyCard_Activity.class);
        // Opens the card list with type "1"; the chosen card comes back through onActivityResult
        // under ChooseCdrd_creditCard.
        intent_Mine_MyCard_Activity.putExtra("type","1");
        startActivityForResult(intent_Mine_MyCard_Activity,ChooseCdrd_creditCard);
    }

    //获取银行卡列表——判断是否有实名信息
    //先获取银行卡，如果没有再去获取实名信息
    private void GetUserBankList(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("type","1");
        // The user id and list type "1" go in the path, and type "1" is also sent as a query
        // parameter.
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/user/bank/list/"+EP_Application.getUserId_2()+"/"+"1"),param,this, false, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray ja = jsonObject.getJSONArray("data");
                                // A non-empty data array leads to the card picker; an empty one
                                // falls through to the real-name check in GetUserInfo.
                                if (ja.length() > 0){
                                    ChooseCard();
                                    //返回去选择银行卡
                                }else{
                                    GetUserInfo();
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


    private void GetUserInfo(){
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jo = jsonObject.getJSONObject("data");
                            // A null realName or idcard counts as not verified.
                            if (jo.isNull("realName") || jo.isNull("idcard")){
                                //用户没有实名认证，跳转到实名认证判断界面
                                ToActivity(Mine_Certification_Judge_Activity.class);
                            }else{
                                //用户有实名认证，有名字、身份证号码，直接跳转到添加银行卡信息界面
                                Intent intent = new Intent();
                                intent.setClass(Pay_Index_Activity.this,Mine_AddCard_One_Activity.class);
                                // Extras tell the add-card screen to use record mode and card type
                                // "1".
                                intent.putExtra("type", "record");
                                intent.putExtra("cardtype","1");
                                startActivity(intent);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ChooseCdrd_creditCard ){
            // A picker closed without a result leaves the current card unchanged.
            if (data == null){
                return;
            }
            tv_Add_Card.setVisibility(View.GONE);
            CardId = data.getStringExtra("id");
            // The label is bank name plus the last four digits of cardNo: "6222020000001234" shows
            // as "bankname(1234)".
            tv_CardNo.setText(data.getStringExtra("bankname")+"("+data.getStringExtra("cardNo").substring(data.getStringExtra("cardNo").length()-4,data.getStringExtra("cardNo").length())+")");

        }
        // Coming back from the system location settings re-runs the whole submit check; Show stays
        // false here, so another failure shows no dialog.
        if (requestCode == ACTION_LOCATION_SOURCE_SETTINGS_Int){
            StartGetAddreaa();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void GetUserBankDefault(){
        Http_Util.Http_Get(EP_Config.GetUrl("/user/bank/default/"+ EP_Application.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jo = jsonObject.getJSONObject("data");
                            // A card counts as present only when both name and cardNo are
                            // non-null; a parse error is printed and leaves CardId as it was.
                            if (!jo.isNull("name") && !jo.isNull("cardNo")){//如果有两个名字不为空就是有银行卡信息
                                tv_Add_Card.setVisibility(View.GONE);
                                // Same label format as onActivityResult: name plus the last four
                                // card digits in brackets.
                                tv_CardNo.setText(jo.getString("name") + "("+jo.getString("cardNo").substring(jo.getString("cardNo").length()-4,jo.getString("cardNo").length())+")");
                                CardId = jo.getString("id");
                            }else{
                                tv_Add_Card.setVisibility(View.VISIBLE);
                                // Clearing CardId makes the next submit stop at the add-card
                                // warning.
                                CardId = "";
                            }


                        } catch (Exception e) {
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
     * Country from the latest location fix; GetAddress compares it against "中国".
     */
    private String Address = "";
    private void Getuserlevelsfeilv(){
        // Goes straight to the rate-order request with settleType "0".
        GetRateOrderList();
    }



    /**
     * Sends the amount and the settleType of the list's first element; if that element or key
     * can't be read, the JSONException is printed and the parameter is left out, both in the
     * request and in the launched Intent.
     */
    private void GetRateOrderList(final JSONArray list){
        Map<String, String> param = new HashMap<String, String>();
        // The amount is sent as the raw field text, already shaped by textWatcher.
        param.put("totalFee",edt_money.getText().toString());
        try {
            param.put("settleType",list.getJSONObject(0).getString("settleType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/rateorder/list/" + EP_Application.getUserId_2()), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent_Pay_PayType_Activity = new Intent();
                        intent_Pay_PayType_Activity.setClass(Pay_Index_Activity.this, Pay_PayType_Activity.class);
                        intent_Pay_PayType_Activity.putExtra("CardId", CardId);
                        intent_Pay_PayType_Activity.putExtra("totalFee", edt_money.getText().toString());
                        try {
                            intent_Pay_PayType_Activity.putExtra("settleType",list.getJSONObject(0).getString("settleType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent_Pay_PayType_Activity);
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

    private void GetRateOrderList(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("totalFee",edt_money.getText().toString());
        param.put("settleType","0");
        // The response body is not read; any success opens the pay-type screen.
        Http_Util.Http_Get_Map(EP_Config.GetUrl("/rateorder/list/" + EP_Application.getUserId_2()), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent_Pay_PayType_Activity = new Intent();
                        intent_Pay_PayType_Activity.setClass(Pay_Index_Activity.this, Pay_PayType_Activity.class);
                        intent_Pay_PayType_Activity.putExtra("CardId", CardId);
                        // The amount is read again when the response arrives, so it reflects the
                        // field at that moment.
                        intent_Pay_PayType_Activity.putExtra("totalFee", edt_money.getText().toString());
                        intent_Pay_PayType_Activity.putExtra("settleType","0");
                        startActivity(intent_Pay_PayType_Activity);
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
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Make sure it's our location permission request

            switch (requestCode) {
                // Only the first result, which belongs to fine location, decides whether the
                // lookup starts; an empty result array is treated as a denial.
                case MY_PERMISSIONS_LOCATION: {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            GetAddress();
                        }else{
                            Util_Toast.ToastShow_Error(this,"对不起，您没有同意定位权限，不能进行收款");
                        }
                    }else{
                        Util_Toast.ToastShow_Error(this,"对不起，您没有同意定位权限，不能进行收款");
                    }
                }
            }

    }
    /**
     * Request code for the system location settings screen; it differs from 100 for the card
     * picker and 2 for the permission request.
     */
    private int ACTION_LOCATION_SOURCE_SETTINGS_Int = 101;
    /**
     * Gates the location-failure dialog; tv_Commit sets it to true and the first failure sets it
     * back to false.
     */
    private boolean Show = true;
    private void ShowDialog(){
        // "去设置" opens the system location settings and waits for the result; "再试试" runs the submit
        // checks again straight away.
        Normal_Dialog.showNormalDialog(this, "未访问到您的定位，可能由于网络原因或者定位未开启", "去设置", "再试试", new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, ACTION_LOCATION_SOURCE_SETTINGS_Int);
                dialog.dismiss();
            }
            @Override
            public void onCancel(DialogInterface dialog, int which) {
                StartGetAddreaa();
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets the window alpha; exactly 1 clears FLAG_DIM_BEHIND, and any other value adds it before
     * the attributes are written back.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }
}
