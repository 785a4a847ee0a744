/*
 * Collects a credit card for the signed-in user and submits it to the server's bank-add endpoint.
 * The user photographs the card front through the OCR camera screen. That capture is read by
 * RecognizeService, checked against the server's supported-bank list, copied into the form,
 * compressed and uploaded, and the returned image URL is kept in upImg. The back photo is uploaded
 * without recognition into downImg. The fields upImg, downImg, bankname and type are shared by the
 * upload callbacks, the card-type chooser result and the form, and judge re-evaluates them after
 * each change to enable or dim the commit button. Submitting posts every field and closes the
 * screen on a response.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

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
import com.bridera.easypay.Module.Index_Mine.Data.Mine_Card_Type_Data;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.BaiduFace.RecognizeService;
import com.bridera.easypay.Util.BaiduFace.utils.FileUtil;
import com.bridera.easypay.Util.Card_Util;
import com.bridera.easypay.Util.Image_Util;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_AddCard_Valid_Credit_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Title;
    private LinearLayout ly_Back;
    private SimpleDraweeView imgv_Card_Front, imgv_Card_Bacl;
    private LinearLayout ly_Explain_Username, ly_Explain_Phone, ly_Card_Type;
    private EditText Tv_Card_Type, edt_Username, edt_cardNo, edt_Phone, edt_cvn2, edt_EndTime;
    private TextView tv_Commit;
    private LinearLayout ly_Cardback;
    /**
     * Server URLs of the uploaded front (upImg) and back (downImg) images, the recognized card
     * number, and the bank name sent on submit. All start empty, and judge requires upImg and
     * bankname to be non-empty.
     */
    private String upImg = "", downImg = "", cardNo = "", bankname = "";
    /**
     * Card kind code sent as "type": "2" for credit, the default here, and "1" for debit, set from
     * the chooser result. Any other chooser value leaves it unchanged.
     */
    private String type = "2";

    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Request codes for the front and back captures. postUpload also receives them as Type to
     * choose which image field and view it fills.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    public static final int IMAGE_SIZE = 50 * 1024;//压缩50KB
    private Uri imageUri;
    /**
     * Request code for the card-type chooser screen; its result is matched in onActivityResult.
     */
    private int Purse_AddCard_Choose_CardType = 100;
    /**
     * Launching intent, read on a successful submit for its "ChooseType" extra.
     */
    private Intent intent;

    /**
     * Supported banks from the last /user/bank/namelist response, rebuilt on every lookup.
     */
    private ArrayList<Mine_Card_Type_Data> mine_card_type_datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_addcard_valid);
        InitView();
        super.onCreate(savedInstanceState);
    }

    //初始化控件
    private void InitView() {
        intent = getIntent();
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("添加信用卡");
        imgv_Card_Front = (SimpleDraweeView) findViewById(R.id.imgv_Card_Front);
        imgv_Card_Front.setOnClickListener(this);
        imgv_Card_Bacl = (SimpleDraweeView) findViewById(R.id.imgv_Card_Bacl);
        imgv_Card_Bacl.setOnClickListener(this);

        edt_Username = (EditText) findViewById(R.id.edt_Username);
        edt_cardNo = (EditText) findViewById(R.id.edt_cardNo);
        edt_Phone = (EditText) findViewById(R.id.edt_Phone);
        edt_cvn2 = (EditText) findViewById(R.id.edt_cvn2);
        edt_EndTime = (EditText) findViewById(R.id.edt_EndTime);

        // Every form field re-runs judge on each edit, so the commit button follows the form as it
        // is typed.
        edt_Username.addTextChangedListener(textWatcher);
        edt_cardNo.addTextChangedListener(textWatcher);
        edt_Phone.addTextChangedListener(textWatcher);
        edt_cvn2.addTextChangedListener(textWatcher);
        edt_EndTime.addTextChangedListener(textWatcher);
        ly_Card_Type = (LinearLayout) findViewById(R.id.ly_Card_Type);
        ly_Card_Type.setOnClickListener(this);
        ly_Explain_Username = (LinearLayout) findViewById(R.id.ly_Explain_Username);
        ly_Explain_Username.setOnClickListener(this);
        ly_Explain_Phone = (LinearLayout) findViewById(R.id.ly_Explain_Phone);
        ly_Explain_Phone.setOnClickListener(this);
        Tv_Card_Type = (EditText) findViewById(R.id.Tv_Card_Type);
        // TYPE_NULL keeps the keyboard from editing the card-type field. Its text only comes from
        // the chooser or from recognition, and a click on it opens the chooser.
        Tv_Card_Type.setInputType(InputType.TYPE_NULL);
        Tv_Card_Type.setOnClickListener(this);

        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        ly_Cardback = (LinearLayout) findViewById(R.id.ly_Cardback);
        // The card-back section starts hidden, and nothing in this class shows it again.
        ly_Cardback.setVisibility(View.GONE);


        // Prefilling the holder name fires the text watcher, so judge runs once here. With upImg
        // still empty, it leaves the commit button disabled and dimmed.
        edt_Username.setText(EP_Application.getRealName());
        // The OCR token is requested at start so it can already be present when a camera button is
        // pressed.
        initAccessTokenWithAkSk();
    }

    /**
     * Asks the OCR SDK for an access token with the configured key pair. The result arrives
     * asynchronously: success shows a toast and failure is only logged. A failed fetch is
     * therefore retried only when a camera button finds no token.
     */
    private void initAccessTokenWithAkSk() {
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.d("请求token", "accesstoken->获取成功");
                Util_Toast.ToastShowText(Mine_AddCard_Valid_Credit_Activity.this, "accesstoken->获取成功");
            }

            @Override
            public void onError(OCRError error) {
                Log.d("请求token", "accesstoken->失败原因" + error.getMessage());
            }
        }, getApplicationContext(), EP_Config.Word_apiKey, EP_Config.Word_secretKey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Commit:
                // A disabled view takes no clicks, so this runs only after judge has enabled the
                // button.
                PostUserBankAdd();
                break;
            case R.id.ly_Back:
                finish();
                break;


            case R.id.imgv_Card_Front:
                // A missing or empty OCR token restarts the fetch and asks the user to retry, and
                // the camera is not opened in that case.
                AccessToken accessToken = OCR.getInstance().getAccessToken();
                if (accessToken == null || TextUtils.isEmpty(accessToken.getAccessToken())) {
                    initAccessTokenWithAkSk();
                    Toast.makeText(this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent_Front = new Intent(this, CameraActivity.class);
                // Front and back captures are written to the same save file, so each capture
                // replaces the previous one. onActivityResult reads that file right after the
                // camera returns.
                intent_Front.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent_Front.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_BANK_CARD);
                startActivityForResult(intent_Front, REQUEST_CODE_PICK_IMAGE_FRONT);
                break;
            case R.id.imgv_Card_Bacl:

                // Same token gate as the front capture.
                AccessToken accessToken1 = OCR.getInstance().getAccessToken();
                if (accessToken1 == null || TextUtils.isEmpty(accessToken1.getAccessToken())) {
                    initAccessTokenWithAkSk();
                    Toast.makeText(this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent_Bacl = new Intent(this, CameraActivity.class);
                intent_Bacl.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent_Bacl.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_BANK_CARD);
                startActivityForResult(intent_Bacl, REQUEST_CODE_PICK_IMAGE_BACK);
                break;
            case R.id.ly_Explain_Username:
                Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Credit_Activity.this, "为保证账户资金安全，只能绑定认证用户本人银行卡。", "知道了", false, new NormalDialog_InterFace() {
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
                // The row and the field both open the chooser with "信用卡" as its type extra, and
                // the result comes back under Purse_AddCard_Choose_CardType.
                Intent intent_Purse_AddCard_Choose_CardType_Activity = new Intent();
                intent_Purse_AddCard_Choose_CardType_Activity.setClass(Mine_AddCard_Valid_Credit_Activity.this, Mine_Choose_CardType_Activity.class);
                intent_Purse_AddCard_Choose_CardType_Activity.putExtra("type", "信用卡");
                startActivityForResult(intent_Purse_AddCard_Choose_CardType_Activity, Purse_AddCard_Choose_CardType);
                break;
            case R.id.Tv_Card_Type:
                Intent intent_Purse_AddCard_Choose_CardType_Activity1 = new Intent();
                intent_Purse_AddCard_Choose_CardType_Activity1.setClass(Mine_AddCard_Valid_Credit_Activity.this, Mine_Choose_CardType_Activity.class);
                intent_Purse_AddCard_Choose_CardType_Activity1.putExtra("type", "信用卡");
                startActivityForResult(intent_Purse_AddCard_Choose_CardType_Activity1, Purse_AddCard_Choose_CardType);
                break;
            case R.id.ly_Explain_Phone:
                Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Credit_Activity.this, "银行预留的手机号码是办理该银行卡时所填的手机号码。没有预留、手机号忘记或者已停用，请联系银行客服更新处理。大陆手机号码为11位数字，非大陆手机号码为“国家代码-手机号码”形式。", "知道了", false, new NormalDialog_InterFace() {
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

    /**
     * One watcher is shared by all five form fields, and only afterTextChanged does work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            judge();
        }
    };

    //检查输入内容，决定提交按钮是否可用
    private void judge() {
        // Required for submit: a front image URL, holder name, card number, card-type text, phone,
        // type and bankname. CVN2, expiry date and the back image are not checked, so the button
        // can enable without them.
        if (upImg.length() > 0 && edt_Username.getText().toString().length() > 0 && edt_cardNo.getText().toString().length() > 0 && Tv_Card_Type.getText().toString().length() > 0 && edt_Phone.getText().toString().length() > 0 && type.length() > 0 && bankname.length() > 0) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1.0F);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5F);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch reads the returned intent, so a camera or chooser that returns no data does
        // nothing here.
        if (data!=null){
            if (requestCode == Purse_AddCard_Choose_CardType) {
                // Chooser result: name X with type 信用卡 shows "X  信用卡", sets bankname to X and type
                // to "2". judge then re-checks the form.
                Tv_Card_Type.setText(data.getStringExtra("name") + "  " + data.getStringExtra("type"));
                bankname = data.getStringExtra("name");
                if (data.getStringExtra("type").equals("储蓄卡")) {
                    type = "1";
                } else if (data.getStringExtra("type").equals("信用卡")) {
                    type = "2";
                }
                judge();
            }

            if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT) {
                if (resultCode == RESULT_OK) {
                    // Recognition runs on the shared capture file, and its text result decides
                    // between upload, rejection and the bank-list lookup.
                    RecognizeService.recBankCard(this, FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), REQUEST_CODE_PICK_IMAGE_FRONT,
                            new RecognizeService.ServiceListener() {
                                @Override
                                public void onResult(String result) {
                                    Log.d("请求卡号", result);
                                    String UploadPath = FileUtil.getSaveFile(getApplicationContext()).getPath();
                                    // A result beginning with "Error" still uploads the photo,
                                    // with CardValidSuccess false, so the upload ends in the
                                    // manual-entry dialog.
                                    if (result.startsWith("Error")) {
                                        postUpload(UploadPath, REQUEST_CODE_PICK_IMAGE_FRONT, false);
                                    } else if (result.split("：")[2].equals("Debit")) {
                                        Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Credit_Activity.this, "当前识别的非信用卡，请换卡识别", "确定", true, new NormalDialog_InterFace() {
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
                                        // Any other result goes to the supported-bank check, which
                                        // itself fills the form and uploads on a match.
                                        get_UserBankNameList(result, UploadPath, REQUEST_CODE_PICK_IMAGE_FRONT);
                                    }
                                }
                            });
                }
            }

            if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK) {
                if (resultCode == RESULT_OK) {
                    // The back image is uploaded without recognition. The true flag has no effect
                    // in the back branch of postUpload.
                    String UploadPath = FileUtil.getSaveFile(getApplicationContext()).getPath();
                    postUpload(UploadPath, REQUEST_CODE_PICK_IMAGE_BACK, true);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        }

    /**
     * Compresses the capture at UploadPath into a new cache file and uploads it to the user's
     * /upload/ path. On a response it stores the last URL of the returned "urls" array as upImg or
     * downImg according to Type, shows it in the matching view and re-runs judge. Type must be one
     * of the two pick request codes, or no field is updated. CardValidSuccess only matters for the
     * front: true asks the user to check the filled card number, false tells them to enter the
     * card manually.
     */
    private void postUpload(String UploadPath, final int Type, final boolean CardValidSuccess) {
        // A millisecond timestamp name gives each upload its own file in the cache dir, so the
        // shared capture file is never sent as is. The file is deleted once the upload has answered.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        final File imageFile = new File(getCacheDir(), fileName);
        imageUri = Uri.fromFile(imageFile);
        // Only the compressed copy is uploaded, and the capture at UploadPath is left in place.
        Image_Util.compressBitmap(UploadPath, 500, imageUri.getPath());
        Log.d("请求上传", "本地地址" + imageUri.getPath());
        Http_Util.Http_Upload(EP_Config.GetUrl("/upload/" + EP_Application.getUserId_2()), imageUri.getPath(), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // The temporary copy is deleted on both the response and the failure path.
                imageFile.delete();
                try {
                    // Field and view updates are posted to the main thread through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray urls = jsonObject.getJSONArray("urls");
                                switch (Type) {
                                    case REQUEST_CODE_PICK_IMAGE_FRONT:
                                        // When several URLs are returned, the last one is used:
                                        // ["a","b"] stores "b". An empty array makes getString(-1)
                                        // throw JSONException, which is caught and printed,
                                        // leaving the fields unchanged.
                                        upImg = urls.getString(urls.length() - 1);
                                        Uri uri = Uri.parse(urls.getString(urls.length() - 1));
                                        imgv_Card_Front.setImageURI(uri);
                                        if (CardValidSuccess) {
                                            Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Credit_Activity.this, "请仔细核对卡号，如果有误，请手动修改或者重新识别", "确定", true, new NormalDialog_InterFace() {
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
                                            Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Credit_Activity.this, "识别失败，请手动输入银行卡信息", "确定", true, new NormalDialog_InterFace() {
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
                                        break;
                                    case REQUEST_CODE_PICK_IMAGE_BACK:
                                        downImg = urls.getString(urls.length() - 1);
                                        Uri uri1 = Uri.parse(urls.getString(urls.length() - 1));
                                        imgv_Card_Bacl.setImageURI(uri1);
                                        break;

                                }
                                // This re-check is what lets the commit button enable once the
                                // front image URL is stored.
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
                // A failure leaves upImg and downImg as they were and only shows a network-error
                // toast.
                imageFile.delete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShowText(Mine_AddCard_Valid_Credit_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Fills the form from a recognition result split on the full-width colon. Part 0 becomes
     * cardNo and the number field. Part 1 is normalized by Card_Util.Card_Change into bankname and
     * the card-type field with a credit label. For example, "1234 5678：X：Y" puts "1234 5678" in
     * the number field. Setting the number also fires the watcher, in addition to the explicit
     * judge.
     */
    private void infoPopText(String result) {
        String[] strings = result.split("：");
        cardNo = strings[0];
        bankname = Card_Util.Card_Change(strings[1]);
        Tv_Card_Type.setText(Card_Util.Card_Change(strings[1]) + "  " + "(信用卡)");
        edt_cardNo.setText(cardNo);
        judge();
    }

    /**
     * Fetches the server's supported-bank list and looks for the recognized, normalized bank name
     * in it. A match fills the form through infoPopText and uploads the front photo with
     * CardValidSuccess true. With no match, an unsupported-bank dialog is shown, and nothing is
     * filled or uploaded. Type is passed through to postUpload unchanged.
     */
    private void get_UserBankNameList(final String result, final String UploadPath, final int Type) {
        final String[] strings = result.split("：");
        // The recognized name is only compared here; bankname changes in infoPopText, and only
        // when the list has the bank.
        final String recognized = Card_Util.Card_Change(strings[1]);
        Http_Util.Http_Get(EP_Config.GetUrl("/user/bank/namelist"), Mine_AddCard_Valid_Credit_Activity.this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // The list is cleared first so repeated recognitions don't keep
                                // entries from earlier responses.
                                mine_card_type_datas.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    // This local hides the response object only inside the loop
                                    // body.
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    Mine_Card_Type_Data mine_card_type_data = new Mine_Card_Type_Data(false, jsonObject);
                                    mine_card_type_datas.add(mine_card_type_data);
                                }
                                // count only has to exceed zero. Duplicate entries just raise it:
                                // two entries named X give 2, which still leads to one fill and
                                // one upload.
                                int count = 0;
                                for (int i = 0; i < mine_card_type_datas.size(); i++) {
                                    if (recognized.equals(mine_card_type_datas.get(i).getName())) {
                                        count++;
                                    }
                                }
                                if (count > 0) {
                                    infoPopText(result);
                                    judge();
                                    postUpload(UploadPath, Type, true);

                                } else {
                                    Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Credit_Activity.this, "系统暂不支持该发卡行银行卡,请更换其他银行卡", "确定", true, new NormalDialog_InterFace() {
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
                        // On failure the recognized data is dropped and the form is left unfilled.
                        NetWorkerror();
                    }
                });
            }
        });

    }


    //添加银行卡接口
    private void PostUserBankAdd() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("cardNo", edt_cardNo.getText().toString().replaceAll(" ", ""));
        param.put("bankname", bankname);
        param.put("type", type);
        param.put("phone", edt_Phone.getText().toString());
        param.put("upImg", upImg);
        param.put("downImg", downImg);
        param.put("cvn2", edt_cvn2.getText().toString());
        param.put("expdate", edt_EndTime.getText().toString());
        Http_Util.Http_Post(EP_Config.GetUrl("/user/bank/add"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // When the screen was opened with a "ChooseType" extra, the card-kind
                            // chooser screen is closed as well, so both leave the stack together.
                            if (intent.getStringExtra("ChooseType") != null) {
                                AppManager.finishActivity(Mine_Addcard_ChooseType_Activity.class);
                            }
                            Util_Toast.ToastShow_Success(Mine_AddCard_Valid_Credit_Activity.this, "添加银行卡成功");
                            finish();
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
                        // A failed submit keeps this screen open with the form as entered.
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
