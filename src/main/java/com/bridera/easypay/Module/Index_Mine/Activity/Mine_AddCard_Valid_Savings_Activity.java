/*
 * Lets the user bind a savings card by photographing both sides of it, reading the front with an
 * OCR SDK to fill in the form, then posting the card to the server. An OCR access token is
 * requested when the screen opens and is checked before each camera launch. The front photo is
 * recognized, rejected if it reads as a credit card, matched against the server's bank name list
 * and then uploaded; the back photo is uploaded without recognition. The uploaded image URLs, bank
 * name and card type live in fields that judge reads together with the edit texts to enable the
 * commit button. Each HTTP callback moves to the UI thread before touching those fields or any
 * view.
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

/**
 * One listener instance handles clicks for the back button, both card images, the two explain
 * links, both card-type views and commit, and onClick dispatches them by view id.
 */
public class Mine_AddCard_Valid_Savings_Activity extends Base_Activity implements View.OnClickListener
{

    private LinearLayout ly_Back, ly_Explain_Username, ly_Explain_Phone, ly_Card_Type, ly_cvn2, ly_apace, ly_line;
    private TextView tv_Title, tv_Commit;
    /**
     * Front and back card thumbnails. Tapping either one opens the camera, and each shows the
     * server URL of its uploaded photo once the upload answers.
     */
    private SimpleDraweeView imgv_Card_Front, imgv_Card_Bacl;
    /**
     * Request codes for the front and back captures. Both onActivityResult and postUpload switch
     * on them, so the front code also selects the recognition path and the upImg field.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    /**
     * Request code for the bank chooser screen, compared against in onActivityResult.
     */
    private int Purse_AddCard_Choose_CardType = 100;
    private EditText Tv_Card_Type, edt_Username, edt_cardNo, edt_Phone, edt_cvn2, edt_EndTime;
    private Uri imageUri;
    private static final int REQUEST_CODE_CAMERA = 102;
    public static final int IMAGE_SIZE = 500 * 1024;
    /**
     * upImg and downImg hold the last uploaded URLs of the front and back photos and stay empty
     * until each upload succeeds. bankname comes from the chooser or from recognition. type is "1"
     * for savings and "2" for credit, and starts at "1".
     */
    private String upImg = "", downImg = "", cardNo = "", bankname = "", type = "1";
    /**
     * Bank names fetched from the server. The list is cleared and refilled on each front-side
     * lookup, so repeated scans do not pile up entries.
     */
    private ArrayList<Mine_Card_Type_Data> mine_card_type_datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_mine_addcard_valid);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view, wires the click targets and the shared text watcher, hides rows this
     * savings form does not show, prefills the name and starts the OCR token request.
     */
    private void InitView()
    {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("添加储蓄卡");
        ly_Card_Type = (LinearLayout) findViewById(R.id.ly_Card_Type);
        ly_Card_Type.setOnClickListener(this);
        imgv_Card_Front = (SimpleDraweeView) findViewById(R.id.imgv_Card_Front);
        imgv_Card_Front.setOnClickListener(this);
        imgv_Card_Bacl = (SimpleDraweeView) findViewById(R.id.imgv_Card_Bacl);
        imgv_Card_Bacl.setOnClickListener(this);
        edt_Username = (EditText) findViewById(R.id.edt_Username);
        edt_cardNo = (EditText) findViewById(R.id.edt_cardNo);
        edt_Phone = (EditText) findViewById(R.id.edt_Phone);
        edt_cvn2 = (EditText) findViewById(R.id.edt_cvn2);
        edt_EndTime = (EditText) findViewById(R.id.edt_EndTime);
        edt_Username.addTextChangedListener(textWatcher);
        edt_cardNo.addTextChangedListener(textWatcher);
        edt_Phone.addTextChangedListener(textWatcher);
        edt_cvn2.addTextChangedListener(textWatcher);
        edt_EndTime.addTextChangedListener(textWatcher);
        ly_Explain_Username = (LinearLayout) findViewById(R.id.ly_Explain_Username);
        ly_Explain_Username.setOnClickListener(this);
        ly_Explain_Phone = (LinearLayout) findViewById(R.id.ly_Explain_Phone);
        ly_Explain_Phone.setOnClickListener(this);
        Tv_Card_Type = (EditText) findViewById(R.id.Tv_Card_Type);
        // TYPE_NULL keeps the soft keyboard from opening, so a tap on this field only opens the
        // bank chooser through onClick.
        Tv_Card_Type.setInputType(InputType.TYPE_NULL);
        Tv_Card_Type.setOnClickListener(this);
        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);
        ly_apace = (LinearLayout) findViewById(R.id.ly_apace);
        ly_apace.setVisibility(View.GONE);
        ly_line = (LinearLayout) findViewById(R.id.ly_line);
        ly_line.setVisibility(View.GONE);
        ly_cvn2 = (LinearLayout) findViewById(R.id.ly_cvn2);
        ly_cvn2.setVisibility(View.GONE);
        // The watcher is attached above, so this setText already runs judge once, and commit
        // starts disabled until both images are uploaded.
        edt_Username.setText(EP_Application.getRealName());
        //初始化操作
        initAccessTokenWithAkSk();
    }

    /**
     * Asks the OCR SDK for an access token with the configured key pair, and the outcome is
     * reported only through the listener. onClick reads the token back from the SDK singleton
     * rather than from this listener, so a camera tap before success only repeats this request.
     */
    private void initAccessTokenWithAkSk()
    {
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>()
        {
            @Override
            public void onResult(AccessToken result)
            {
                // 调用成功，返回AccessToken对象
                Log.d("请求token", "accesstoken->ok");
                Util_Toast.ToastShowText(Mine_AddCard_Valid_Savings_Activity.this, "accesstoken->获取成功");
            }

            // A failure is only logged. The next camera tap finds no token and calls this method
            // again.
            @Override
            public void onError(OCRError error)
            {
                // 调用失败
                Log.d("请求token", "accesstoken->失败原因" + error.getMessage());
            }
        }, getApplicationContext(), EP_Config.Word_apiKey, EP_Config.Word_secretKey);
    }

    /**
     * Commit reaches PostUserBankAdd only while judge has left tv_Commit enabled, because a
     * disabled view does not deliver clicks.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_Commit:
                PostUserBankAdd();
                break;
            case R.id.ly_Back:
                finish();
                break;
            case R.id.imgv_Card_Front:
                //识别银行卡正面
                AccessToken accessToken = OCR.getInstance().getAccessToken();
                // Both camera cases need a non-empty token. Without one the capture is not
                // started, a new token request is sent and the user is asked to try again.
                if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken()))
                {
                    Intent intent_Front = new Intent(this, CameraActivity.class);
                    // Front and back captures write to the same file from FileUtil.getSaveFile, so
                    // each capture replaces the previous photo, and onActivityResult reads that
                    // same path.
                    intent_Front.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    // Tells the SDK's camera screen that it is framing a bank card.
                    intent_Front.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD);
                    startActivityForResult(intent_Front, REQUEST_CODE_PICK_IMAGE_FRONT);
                } else
                {
                    initAccessTokenWithAkSk();
                    Toast.makeText(this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same as the front case except for request code 202, which sends the photo straight
            // to upload in onActivityResult with no recognition step.
            case R.id.imgv_Card_Bacl:
                //识别银行卡背面
                AccessToken accessToken1 = OCR.getInstance().getAccessToken();
                if (accessToken1 != null && !TextUtils.isEmpty(accessToken1.getAccessToken()))
                {
                    Intent intent_Bacl = new Intent(this, CameraActivity.class);
                    intent_Bacl.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent_Bacl.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD);
                    startActivityForResult(intent_Bacl, REQUEST_CODE_PICK_IMAGE_BACK);
                } else
                {
                    initAccessTokenWithAkSk();
                    Toast.makeText(this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ly_Explain_Username:
                // Tells the user that only the verified user's own card can be bound.
                Normal_Dialog.showNormalDialog_OnlySure(this, "为保证账户资金安全，只能绑定认证用户本人银行卡。", "知道了",
                        false, new NormalDialog_InterFace()
                        {
                            @Override
                            public void onSure(DialogInterface normalDialog, int which)
                            {

                            }

                            @Override
                            public void onCancel(DialogInterface normalDialog, int which)
                            {
                                normalDialog.dismiss();
                            }
                        });
                break;
            // The card-type row and its field both open the chooser with "储蓄卡" (savings card) as
            // the type extra and request code 100. The result sets the label, bankname and type.
            case R.id.ly_Card_Type:
                Intent intent_Purse_AddCard_Choose_CardType_Activity = new Intent();
                intent_Purse_AddCard_Choose_CardType_Activity.setClass(this, Mine_Choose_CardType_Activity.class);
                intent_Purse_AddCard_Choose_CardType_Activity.putExtra("type", "储蓄卡");
                startActivityForResult(intent_Purse_AddCard_Choose_CardType_Activity, Purse_AddCard_Choose_CardType);
                break;
            case R.id.Tv_Card_Type:
                Intent intent_Purse_AddCard_Choose_CardType_Activity1 = new Intent();
                intent_Purse_AddCard_Choose_CardType_Activity1.setClass(this, Mine_Choose_CardType_Activity.class);
                intent_Purse_AddCard_Choose_CardType_Activity1.putExtra("type", "储蓄卡");
                startActivityForResult(intent_Purse_AddCard_Choose_CardType_Activity1, Purse_AddCard_Choose_CardType);
                break;
            // Explains the bank-reserved phone number and its 11-digit mainland form or "country
            // code-number" form. No format check is made on edt_Phone; judge only needs it
            // non-empty.
            case R.id.ly_Explain_Phone:
                Normal_Dialog.showNormalDialog_OnlySure(this,
                        "银行预留的手机号码是办理该银行卡时所填的手机号码。没有预留、手机号忘记或者已停用，请联系银行客服更新处理。大陆手机号码为11位数字，非大陆手机号码为“国家代码-手机号码”形式。",
                        "知道了", false, new NormalDialog_InterFace()
                        {
                            @Override
                            public void onSure(DialogInterface normalDialog, int which)
                            {
                                normalDialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface normalDialog, int which)
                            {
                                normalDialog.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * A single watcher shared by the five edit texts. Only afterTextChanged does work, re-running
     * judge on every edit so the commit state follows the fields.
     */
    TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            judge();
        }
    };

    /**
     * Enables commit only when all eight checks hold. Otherwise it disables the button and draws
     * it at half opacity.
     */
    private void judge()
    {
        // Checks both upload URLs, the name, card number, card-type label, phone, type code and
        // bank name. For example, after a good front scan and a typed phone but before the back
        // upload, downImg is still empty, so commit stays disabled.
        if (upImg.length() > 0 && downImg.length() > 0 && edt_Username.getText().toString().length() > 0 && edt_cardNo.getText().toString().length() > 0
                && Tv_Card_Type.getText().toString().length() > 0 && edt_Phone.getText().toString().length() > 0 && type.length() > 0 && bankname.length() > 0)
        {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1);
        } else
        {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha((float) 0.5);
        }
    }

    /**
     * Handles the chooser result and both camera captures, each selected by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Nothing below runs when the returned Intent is null.
        if (data != null)
        {
            if (requestCode == Purse_AddCard_Choose_CardType)
            {
                // The label joins name and type with two spaces, for example "X Bank  储蓄卡", while
                // bankname takes the name alone.
                Tv_Card_Type.setText(data.getStringExtra("name") + "  " + data.getStringExtra("type"));
                bankname = data.getStringExtra("name");
                // Only the two known type strings change type. Any other value leaves the previous
                // code in place.
                if (data.getStringExtra("type").equals("储蓄卡"))
                {
                    type = "1";
                } else if (data.getStringExtra("type").equals("信用卡"))
                {
                    type = "2";
                }
                // Tv_Card_Type has no text watcher, so judge is called here by hand after the
                // label and bankname change.
                judge();
            }
            if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT)
            {
                if (resultCode == RESULT_OK)
                {
                    // The front photo goes through bank card recognition first. The listener's
                    // text decides whether to upload, reject or look the bank up.
                    RecognizeService.recBankCard(this, FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), REQUEST_CODE_PICK_IMAGE_FRONT, new RecognizeService.ServiceListener()
                    {
                        @Override
                        public void onResult(String result)
                        {
                            Log.d("请求卡号", result);
                            // The camera file path, which either branch below passes on for
                            // upload.
                            String UploadPath = FileUtil.getSaveFile(getApplicationContext()).getPath();
                            // A result starting with "Error" means recognition failed. The photo
                            // is still uploaded, flagged false, so the front dialog asks for
                            // manual entry.
                            if (result.startsWith("Error"))
                            {
                                postUpload(UploadPath, REQUEST_CODE_PICK_IMAGE_FRONT, false);
                            } else
                            {
                                // Otherwise the text is split on the full-width colon "：". Part 0
                                // is used as the card number, part 1 as the bank name and part 2
                                // as the card kind. "Credit" stops here with a dialog and no
                                // upload, so upImg keeps its old value.
                                if (result.split("：")[2].equals("Credit"))
                                {
                                    //信用卡，弹窗提示
                                    Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Savings_Activity.this, "当前识别的非储蓄卡，请换卡识别", "确定", true, new NormalDialog_InterFace()
                                    {
                                        @Override
                                        public void onSure(DialogInterface normalDialog, int which)
                                        {
                                            normalDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(DialogInterface normalDialog, int which)
                                        {
                                            normalDialog.dismiss();
                                        }
                                    });
                                } else
                                {
                                    //获取银行名称列表
                                    get_UserBankNameList(result, UploadPath, REQUEST_CODE_PICK_IMAGE_FRONT);
                                }
                            }
                        }
                    });
                }
            }
            // The back photo is uploaded without recognition. The true flag has no effect in
            // postUpload's back case.
            if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK)
            {
                if (resultCode == RESULT_OK)
                {
                    String UploadPath = FileUtil.getSaveFile(getApplicationContext()).getPath();
                    postUpload(UploadPath, REQUEST_CODE_PICK_IMAGE_BACK, true);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compresses the photo, uploads it for the current user and stores the returned URL in upImg
     * or downImg according to Type. CardValidSuccess only picks which dialog the front case shows.
     */
    private void postUpload(String UploadPath, final int Type, final boolean CardValidSuccess)
    {
        // Each upload writes a new compressed copy under the app's cache dir, named by the
        // current time in milliseconds, e.g. "1234567890123.jpg". The file sent is this copy, not
        // the camera output at UploadPath, and it is deleted once the upload has answered.
        String fileName = System.currentTimeMillis() + ".jpg";
        final File imageFile = new File(getCacheDir(), fileName);
        imageUri = Uri.fromFile(imageFile);
        Image_Util.compressBitmap(UploadPath, 500, imageUri.getPath());
        Log.d("请求上传", "本地地址" + imageUri.getPath());
        // The upload goes to "/upload/" plus the current user id and sends the compressed copy
        // rather than the camera file.
        Http_Util.Http_Upload(EP_Config.GetUrl("/upload/" + EP_Application.getUserId_2()),
                imageUri.getPath(), this, true, true, new HttpResult_InterFace()
                {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject)
                    {
                        // The temporary copy is deleted as soon as a response arrives, before its
                        // body is parsed.
                        imageFile.delete();
                        try
                        {
                            // Views and the fields that judge reads are changed only inside
                            // runOnUiThread.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // The last entry of "urls" is taken as the upload's
                                        // address, so ["a","b"] gives "b". A missing or empty
                                        // array throws JSONException, which is printed, and both
                                        // the fields and the commit state stay as they were.
                                        JSONArray urls = jsonObject.getJSONArray("urls");
                                        switch (Type)
                                        {
                                            case REQUEST_CODE_PICK_IMAGE_FRONT:
                                                // The same URL is stored for commit and shown in the
                                                // thumbnail.
                                                upImg = urls.getString(urls.length() - 1);
                                                Uri uri = Uri.parse(urls.getString(urls.length() - 1));
                                                imgv_Card_Front.setImageURI(uri);
                                                // The flag is true after a recognized card, and the
                                                // dialog asks the user to check the number. It is
                                                // false after a failed recognition, and the dialog
                                                // asks for manual entry.
                                                if (CardValidSuccess)
                                                {
                                                    Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Savings_Activity.this, "请仔细核对卡号，如果有误，请手动修改或者重新识别", "确定", true, new NormalDialog_InterFace()
                                                    {
                                                        @Override
                                                        public void onSure(DialogInterface normalDialog, int which)
                                                        {
                                                            normalDialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onCancel(DialogInterface normalDialog, int which)
                                                        {
                                                            normalDialog.dismiss();
                                                        }
                                                    });
                                                } else
                                                {
                                                    Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Savings_Activity.this, "识别失败，请手动输入银行卡信息", "确定", true, new NormalDialog_InterFace()
                                                    {
                                                        @Override
                                                        public void onSure(DialogInterface normalDialog, int which)
                                                        {
                                                            normalDialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onCancel(DialogInterface normalDialog, int which)
                                                        {
                                                            normalDialog.dismiss();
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
                                        // Rechecks commit now that one of the upload URLs has
                                        // changed.
                                        judge();
                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        // On failure the copy is deleted too, upImg or downImg keeps its previous
                        // value and only a network error toast is shown.
                        imageFile.delete();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Util_Toast.ToastShowText(Mine_AddCard_Valid_Savings_Activity.this, "网络错误");
                            }
                        });
                    }
                });
    }

    //识别结果填入界面
    private void infoPopText(String result)
    {
        // Splits the recognition text on "：". Part 0 fills the card number, and part 1 goes
        // through Card_Util.Card_Change to become bankname and the label, which is always marked
        // as a savings card.
        String[] strings = result.split("：");
        cardNo = strings[0];
        bankname = Card_Util.Card_Change(strings[1]);
        Tv_Card_Type.setText(Card_Util.Card_Change(strings[1]) + "  (储蓄卡)");
        // Setting the number fires the shared watcher, which runs judge as well. The explicit call
        // below also covers bankname and the label, which have no watcher.
        edt_cardNo.setText(cardNo);
        judge();
    }

    /**
     * Runs after a non-credit recognition. It loads the server's supported bank names and goes on
     * to fill the form and upload only if the recognized name is among them.
     */
    private void get_UserBankNameList(final String result, final String UploadPath, final int Type)
    {
        String[] strings = result.split("：");
        // The recognized name is only compared here. bankname changes with the other fields in
        // infoPopText, and only when the list has the bank.
        final String recognized = Card_Util.Card_Change(strings[1]);
        Http_Util.Http_Get(EP_Config.GetUrl("/user/bank/namelist"), this, true, ShowBar, new HttpResult_InterFace()
        {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject)
            {
                try
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Cleared before refilling, so only the latest list is compared.
                                mine_card_type_datas.clear();
                                for (int i = 0; i < data.length(); i++)
                                {
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    Mine_Card_Type_Data mine_card_type_data = new Mine_Card_Type_Data(false, jsonObject1);
                                    mine_card_type_datas.add(mine_card_type_data);
                                }
                                // count tallies exact, case-sensitive matches of the converted
                                // name. One match is enough, and duplicate names in the list
                                // change nothing.
                                int count = 0;
                                for (int i = 0; i < mine_card_type_datas.size(); i++)
                                {
                                    if (recognized.equals(mine_card_type_datas.get(i).getName()))
                                    {
                                        count++;
                                    }
                                }
                                // On a match the form is filled and the photo uploaded with the
                                // success flag. With no match, a dialog says the bank is
                                // unsupported, nothing is uploaded and the form keeps its previous
                                // values.
                                if (count > 0)
                                {
                                    //识别结果填入界面
                                    infoPopText(result);
                                    judge();
                                    //上传后台
                                    postUpload(UploadPath, Type, true);
                                } else
                                {
                                    Normal_Dialog.showNormalDialog_OnlySure(Mine_AddCard_Valid_Savings_Activity.this, "系统暂不支持该发卡行银行卡,请更换其他银行卡", "确定", true, new NormalDialog_InterFace()
                                    {
                                        @Override
                                        public void onSure(DialogInterface normalDialog, int which)
                                        {
                                            normalDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(DialogInterface normalDialog, int which)
                                        {
                                            normalDialog.dismiss();
                                        }
                                    });
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                // A failed request calls NetWorkerror on the UI thread and leaves the form
                // unchanged.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        NetWorkerror();
                    }
                });
            }
        });
    }

    /**
     * Builds the bind request from the current fields and posts it for the current user.
     */
    private void PostUserBankAdd()
    {
        Map<String, String> param = new HashMap<>();
        param.put("userId", EP_Application.getUserId_2());
        // Spaces are stripped from the number, so "6222 1111 2222" is sent as "622211112222". The
        // phone is sent exactly as typed.
        param.put("cardNo", edt_cardNo.getText().toString().replaceAll(" ", ""));
        param.put("bankname", bankname);
        param.put("type", type);
        param.put("phone", edt_Phone.getText().toString());
        param.put("upImg", upImg);
        param.put("downImg", downImg);
        // On a response, the card-type selection screen is closed through AppManager, a success
        // toast is shown and this screen is finished.
        Http_Util.Http_Post(EP_Config.GetUrl("/user/bank/add"), param, this, true, true, new HttpResult_InterFace()
        {
            @Override
            public void onResponse(Call call, JSONObject jsonObject)
            {
                try
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Finishes the Mine_Addcard_ChooseType_Activity instance tracked
                                // by AppManager before this screen finishes below.
                                AppManager.finishActivity(Mine_Addcard_ChooseType_Activity.class);
                                Util_Toast.ToastShow_Success(Mine_AddCard_Valid_Savings_Activity.this, "添加银行卡成功");
                                finish();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        NetWorkerror();
                    }
                });
            }
        });
    }
}
