/*
 * Lets a user attach front and back photos of an already known savings card and submit them
 * against that card's record. The launching Intent supplies the card number, bank name, phone and
 * record id. Those fields are filled in and locked, so only the two photos remain to be given. A
 * tap on either image opens the OCR camera; the front shot is recognized and its number is
 * compared with the locked card number before upload, while the back shot is uploaded directly.
 * Each upload stores the returned image URL in upImg or downImg, judge() enables the commit button
 * once both exist, and commit posts both URLs with the record id.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.Module.Pay.Activity.Pay_Index_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.BaiduFace.RecognizeService;
import com.bridera.easypay.Util.BaiduFace.utils.FileUtil;
import com.bridera.easypay.Util.Image_Util;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so every view that InitView registers for clicks
 * is handled by the single switch in onClick.
 */
public class Mine_Updata_Valid_Savings_Activity extends Base_Activity implements View.OnClickListener{

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private SimpleDraweeView imgv_Card_Front;
    private SimpleDraweeView imgv_Card_Bacl;
    private EditText edt_Username;
    private EditText edt_cardNo;
    private LinearLayout ly_Explain_Username;
    private LinearLayout ly_Card_Type;
    private LinearLayout ly_Explain_Phone;
    private EditText edt_Phone;
    private EditText edt_cvn2;
    private EditText edt_EndTime;
    private EditText Tv_Card_Type;
    private TextView tv_Commit;
    private LinearLayout ly_cvn2;
    private LinearLayout ly_apace;
    private LinearLayout ly_line;
    private Intent intent;

    /**
     * Server URLs of the uploaded front and back images. An empty string means no upload has
     * succeeded yet, which keeps the commit button disabled.
     */
    private String  upImg="";
    private String  downImg="";
    /**
     * Card number parsed from the last front-side OCR result. It is compared against the locked
     * card number before the front photo is uploaded.
     */
    private String  cardNo="";
    /**
     * Set only by the card-type chooser result: type becomes "1" for a savings card and "2" for a
     * credit card, and keeps its old value for any other type text.
     */
    private String  bankname="";
    private String  type="";

    /**
     * Uri of the compressed copy most recently created by postUpload.
     */
    private Uri imageUri;
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Request codes for the two camera launches. postUpload also receives them to decide whether a
     * returned URL belongs to the front or the back image.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;

    /**
     * Request code for the card-type chooser, checked in onActivityResult.
     */
    private int Purse_AddCard_Choose_CardType=100;
    private ImageView imgv_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_addcard_valid);
        InitView();
        super.onCreate(savedInstanceState);
    }

    //初始化控件
    private void InitView() {
        // The launching Intent is kept in a field because PostUserBankAdd later reads its "id"
        // extra.
        intent=getIntent();
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("添加银行卡");

        imgv_Card_Front = findViewById(R.id.imgv_Card_Front);
        imgv_Card_Front.setOnClickListener(this);
        imgv_Card_Bacl = findViewById(R.id.imgv_Card_Bacl);
        imgv_Card_Bacl.setOnClickListener(this);
        edt_Username = findViewById(R.id.edt_Username);
        edt_cardNo = findViewById(R.id.edt_cardNo);
        edt_Phone = findViewById(R.id.edt_Phone);
        edt_cvn2 = findViewById(R.id.edt_cvn2);
        edt_EndTime = findViewById(R.id.edt_EndTime);
        edt_Username.addTextChangedListener(textWatcher);
        edt_cardNo.addTextChangedListener(textWatcher);
        edt_Phone.addTextChangedListener(textWatcher);
        edt_cvn2.addTextChangedListener(textWatcher);
        edt_EndTime.addTextChangedListener(textWatcher);
        ly_Card_Type = findViewById(R.id.ly_Card_Type);
        ly_Card_Type.setOnClickListener(this);
        ly_Explain_Username = findViewById(R.id.ly_Explain_Username);
        ly_Explain_Username.setOnClickListener(this);
        ly_Explain_Phone = findViewById(R.id.ly_Explain_Phone);
        ly_Explain_Phone.setOnClickListener(this);

        Tv_Card_Type = findViewById(R.id.Tv_Card_Type);
        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        ly_apace = findViewById(R.id.ly_apace);
        // These three containers start hidden, and judge() checks neither the cvn2 input nor the
        // expiry input.
        ly_apace.setVisibility(View.GONE);
        ly_line = findViewById(R.id.ly_line);
        ly_line.setVisibility(View.GONE);
        ly_cvn2 = findViewById(R.id.ly_cvn2);
        ly_cvn2.setVisibility(View.GONE);

        // 初始化OCR
        initAccessTokenWithAkSk();

        // The name comes from the application's stored real name and cannot be edited, in line
        // with the rule the username explanation dialog states: only the verified user's own cards
        // can be bound.
        edt_Username.setText(EP_Application.getRealName());
        edt_Username.setEnabled(false);
        edt_Username.clearFocus();
        edt_Username.setFocusable(false);


        // Card number, bank name and phone come from the launching Intent's "cardNo", "name" and
        // "phone" extras. Each field is disabled and made non-focusable, so the card identity
        // cannot be changed on this screen.
        edt_cardNo.setText(intent.getStringExtra("cardNo"));
        edt_cardNo.setEnabled(false);
        edt_cardNo.clearFocus();
        edt_cardNo.setFocusable(false);


        // The card type text is fixed as the bank name followed by a savings-card label. TYPE_NULL
        // stops the soft keyboard from editing it.
        Tv_Card_Type.setText(intent.getStringExtra("name")+" （储蓄卡）");
        Tv_Card_Type.setInputType(InputType.TYPE_NULL);
        ly_Card_Type.setEnabled(false);
        ly_Card_Type.clearFocus();
        ly_Card_Type.setFocusable(false);


        edt_Phone.setText(intent.getStringExtra("phone"));
        edt_Phone.setEnabled(false);
        edt_Phone.clearFocus();
        edt_Phone.setFocusable(false);


        imgv_enter = findViewById(R.id.imgv_enter);
        imgv_enter.setVisibility(View.GONE);
        //让正面图片获取焦点
        imgv_Card_Front.setFocusable(true);
        // Focus moves to the front image, so no locked text field holds focus when the screen
        // opens.
        imgv_Card_Front.requestFocus();
    }


    // 用AK/SK获取百度OCR的token
    private void initAccessTokenWithAkSk() {
        // Requests an OCR access token with the configured key pair, and the result arrives
        // through the listener. onClick checks for this token before opening the camera, so a tap
        // made before success only requests it again.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.d("请求token","accesstoken->获取成功");
                Util_Toast.ToastShowText(Mine_Updata_Valid_Savings_Activity.this,"accesstoken->获取成功");
            }
            @Override
            public void onError(OCRError error) {
                Log.d("请求token","accesstoken->失败原因"+error.getMessage());
            }
        }, getApplicationContext(), EP_Config.Word_apiKey,EP_Config.Word_secretKey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Commit:
                    PostUserBankAdd();
                break;
            case R.id.ly_Back:
                Finish();
                break;
            case R.id.imgv_Card_Front:
                // Without a non-empty OCR token the camera is not opened. The token is requested
                // again and the user is told to retry, so the tap must be repeated once the token
                // arrives.
                AccessToken accessToken = OCR.getInstance().getAccessToken();
                if (accessToken == null || TextUtils.isEmpty(accessToken.getAccessToken())) {
                    initAccessTokenWithAkSk();
                    Toast.makeText(this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_Front = new Intent(Mine_Updata_Valid_Savings_Activity.this, CameraActivity.class);
                    // The camera writes its shot to the path from FileUtil.getSaveFile, and
                    // onActivityResult reads the photo back from that same path. The "bankCard"
                    // extra tells the camera screen that the subject is a bank card.
                    intent_Front.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent_Front.putExtra("contentType",
                            "bankCard");
                    startActivityForResult(intent_Front, REQUEST_CODE_PICK_IMAGE_FRONT);
                }
                break;
            case R.id.imgv_Card_Bacl:
                // Same flow as the front image, but the result comes back under
                // REQUEST_CODE_PICK_IMAGE_BACK, which skips recognition.
                AccessToken accessToken1 = OCR.getInstance().getAccessToken();
                if (accessToken1==null || TextUtils.isEmpty(accessToken1.getAccessToken())) {
                    initAccessTokenWithAkSk();
                    Toast.makeText(this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_Bacl = new Intent(Mine_Updata_Valid_Savings_Activity.this, CameraActivity.class);
                    intent_Bacl.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent_Bacl.putExtra("contentType",
                            "bankCard");
                    startActivityForResult(intent_Bacl, REQUEST_CODE_PICK_IMAGE_BACK);
                }
                break;
            case R.id.ly_Explain_Username:
                Normal_Dialog.showNormalDialog_OnlySure(this, "为保证账户资金安全，只能绑定认证用户本人银行卡。",
                        "知道了", false,
                        new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {

                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.ly_Card_Type:
                // Opens the card-type chooser. Its answer returns under
                // Purse_AddCard_Choose_CardType and sets the card type text, bankname and type.
                Intent  intent_Purse_AddCard_Choose_CardType_Activity=new Intent();
                intent_Purse_AddCard_Choose_CardType_Activity.setClass(Mine_Updata_Valid_Savings_Activity.this,Mine_Choose_CardType_Activity.class);
                startActivityForResult(intent_Purse_AddCard_Choose_CardType_Activity,Purse_AddCard_Choose_CardType);

                break;
            case R.id.ly_Explain_Phone:
                Normal_Dialog.showNormalDialog_OnlySure(this, "银行预留的手机号码是办理该银行卡时所填的手机号码。没有预留、手机号忘记或者已停用，请联系银行客服更新处理。大陆手机号码为11位数字，非大陆手机号码为“国家代码-手机号码”形式。",
                        "知道了", false,
                        new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }
    /*输入框监听*/
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the five watched inputs re-runs judge(), so the commit button tracks the
            // form's current state.
            judge();
        }
    };
    /*判断提交按钮是否可用*/
    private void judge() {
        // The button is enabled only when both image URLs and the username, card number, card type
        // and phone texts are all non-empty; cvn2 and expiry play no part. The disabled state is
        // shown at half opacity.
        if (upImg.length() > 0 && downImg.length()>0  && edt_Username.getText().toString().length()>0
                && edt_cardNo.getText().toString().length() > 0 && Tv_Card_Type.getText().toString().length()>0
                && edt_Phone.getText().toString().length() > 0) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1f);
        }else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }
    /*卡类型选择与OCR拍照结果返回*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no data Intent are dropped entirely, so every branch below, including the
        // super call, runs only when the launched screen returned one.
        if (data != null) {
            if (requestCode == Purse_AddCard_Choose_CardType) {
                // The chooser's "name" and "type" extras are shown side by side, replacing the
                // fixed savings-card text set in InitView.
                Tv_Card_Type.setText(data.getStringExtra("name")+"  "+data.getStringExtra("type"));
                bankname=data.getStringExtra("name");
                if (data.getStringExtra("type").equals("储蓄卡")){
                    type="1";
                }else if (data.getStringExtra("type").equals("信用卡")){
                    type="2";
                }
                judge();
            }
            // The front photo goes through bank-card recognition first. The path is read again
            // from FileUtil because the camera saved the shot there.
            if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
                RecognizeService.recBankCard(Mine_Updata_Valid_Savings_Activity.this,
                        FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(),
                        REQUEST_CODE_PICK_IMAGE_FRONT, new RecognizeService.ServiceListener() {
                            @Override
                            public void onResult(String result) {
                                // A result starting with "Error" means recognition failed. In that
                                // case the photo is uploaded with no number check; otherwise the
                                // number is parsed and compared before any upload.
                                String UploadPath = FileUtil.getSaveFile(getApplicationContext()).getPath();
                                /*正面解析失败*/
                                if (result.startsWith("Error")){
                                    /*上传图片*/
                                    postUpload(UploadPath,REQUEST_CODE_PICK_IMAGE_FRONT);
                                    judge();
                                }else {
                                    // cardNo must be parsed before Post_UserBankName runs, because
                                    // that method compares the field, not the raw result.
                                    infoPopText(result);
                                    Post_UserBankName(UploadPath,REQUEST_CODE_PICK_IMAGE_FRONT);
                                }
                            }
                        });
            }
            // The back photo is uploaded without recognition or comparison.
            if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
                String UploadPath = FileUtil.getSaveFile(getApplicationContext()).getPath();
                postUpload(UploadPath,REQUEST_CODE_PICK_IMAGE_BACK);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /*上传图片*/
    private void  postUpload(String UploadPath, int Type){
        // Each upload compresses into a new timestamped file in the app's cache dir, so
        // successive uploads never share a file name. imageUri keeps only the latest one; the
        // file is deleted once the upload has answered.
        String  fileName=System.currentTimeMillis()+".jpg";
        final File imageFile = new File(getCacheDir(), fileName);
        imageUri = Uri.fromFile(imageFile);
        // Compression reads the camera's file and writes the new cache file, and the upload sends
        // that copy rather than the original shot.
        Image_Util.compressBitmap(UploadPath, 500,imageUri.getPath());
        Log.d("请求上传","本地地址"+UploadPath);
        // The upload URL carries the user id. Both callbacks delete the cache copy, and view
        // changes are posted with runOnUiThread so they happen on the main thread whichever thread
        // delivers the callback.
        Http_Util.Http_Upload(EP_Config.GetUrl("/upload/"+EP_Application.getUserId_2()), imageUri.getPath(), this, true,true,new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                imageFile.delete();
                try {
                    Mine_Updata_Valid_Savings_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The last entry of "urls" is taken as this image's address. With
                                // an empty array, getString(-1) throws; the JSONException is only
                                // printed, and the stored URL keeps its previous value.
                                JSONArray urls = jsonObject.getJSONArray("urls");

                                // Type routes the URL: the front request code fills upImg and the
                                // front preview, the back code fills downImg and the back preview,
                                // and any other code stores nothing.
                                switch (Type) {
                                    case REQUEST_CODE_PICK_IMAGE_FRONT:
                                        upImg = urls.getString(urls.length() - 1);
                                        Uri uri = Uri.parse(urls.getString(urls.length() - 1));
                                        imgv_Card_Front.setImageURI(uri);
                                        break;
                                    case REQUEST_CODE_PICK_IMAGE_BACK:
                                        downImg = urls.getString(urls.length() - 1);
                                        Uri uri1 = Uri.parse(urls.getString(urls.length() - 1));
                                        imgv_Card_Bacl.setImageURI(uri1);
                                        break;

                                }
                                judge();
                            } catch (JSONException e) {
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
                imageFile.delete();
                Mine_Updata_Valid_Savings_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShowText(Mine_Updata_Valid_Savings_Activity.this,"网络错误");

                    }
                });
            }
        });
    }

    /*解析即将返回的信息*/
    private void infoPopText(String result) {
        // Keeps only the text before the first full-width colon and removes plain spaces. For
        // example, a result of "6222 0211：Bank" gives cardNo "62220211"; with no colon, the whole
        // result is used.
        cardNo = result.split("：")[0].replaceAll(" ", "");
        judge();
    }

    private void Post_UserBankName(String UploadPath,int Type) {
        // The recognized number must equal the locked card number exactly as text. Only then is
        // the front photo uploaded; otherwise a toast and a dialog ask for a new shot, and upImg
        // is left unchanged.
        if (cardNo.equals(edt_cardNo.getText().toString())){
            postUpload(UploadPath,Type);
        }else {
            Util_Toast.ToastShow_Warn(this, "银行卡号不符，请重新识别");
            Normal_Dialog.showNormalDialog_OnlySure(this, "银行卡号不符，请重新识别",
                    "好的",true,
                    new NormalDialog_InterFace() {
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
        // This judge() call runs before any upload answers, so it reflects only the URLs already
        // stored.
        judge();
    }
    /*添加银行卡*/
    private void PostUserBankAdd() {
        // The request carries the card record id from the launching Intent and the two uploaded
        // image URLs; the locked text fields are not sent.
        Map<String, String> param = new HashMap<String, String>();
        param.put("bankId",intent.getStringExtra("id"));
        param.put("upImg",upImg);
        param.put("downImg",downImg);
        Http_Util.Http_Post(EP_Config.GetUrl("/user/bank/edit"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                Mine_Updata_Valid_Savings_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShow_Success(Mine_Updata_Valid_Savings_Activity.this,"添加银行卡成功");
                        Intent intent=new Intent();
                        intent.setClass(Mine_Updata_Valid_Savings_Activity.this,Pay_Index_Activity.class);
                        intent.putExtra("update","ok");
                        // Result code 100 with "update" set to "ok" tells the caller the card
                        // record was changed.
                        setResult(100,intent);
                        Mine_Updata_Valid_Savings_Activity.this.finish();
                    }
                });
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Updata_Valid_Savings_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkerror();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
            // Hardware back goes through Finish(), the same path as the toolbar back row, so the
            // caller still receives a result.
            Finish();
    }

    private void Finish() {
        // This leave path also returns result code 100, but with "update" set to "no" to tell the
        // caller nothing was changed here.
        Intent intent=new Intent();
        intent.setClass(Mine_Updata_Valid_Savings_Activity.this,Pay_Index_Activity.class);
        intent.putExtra("update","no");
        setResult(100,intent);
        finish();
    }
}
