/*
 * Runs the ID-card step of real-name verification, then hands the user to face verification. The
 * user photographs the front and back of the card through the OCR SDK's camera activity. Each
 * photo is uploaded to the server, and then the local file is run through OCR, which fills the
 * name and ID fields and the card details. Judge enables the submit button, and submitting posts
 * to /user/idcard before opening Mine_Face_Verify_Activity. On start, GetUserInfo may find card
 * data already stored; it then sets Card_All to false, prefills the form and goes straight on to
 * face verification.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.BaiduFace.utils.FileUtil;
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
 * Back, both card images and submit all route through onClick. The two card views show the server
 * URLs returned by the upload, not the local photo files.
 */
public class Mine_Certification_Face_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title;

    private SimpleDraweeView imgv_Face_Front;
    private SimpleDraweeView imgv_Face_Bacl;

    private EditText edt_Username;
    private EditText edt_IdNo;

    private TextView tv_Commit;

    private ImageView imgv_Id;

    /**
     * Codes 102 and 103 come back through onActivityResult from the camera. Code 104 is used only
     * as a permission request code, which onRequestPermissionsResult feeds into onActivityResult.
     */
    public static final int REQUEST_CODE_CAMERA_Front = 102;
    public static final int REQUEST_CODE_CAMERA_Back = 103;
    public static final int REQUEST_CODE_CAMERA_Verify = 104;

    /**
     * Card values read by OCR in recIDCard start as empty strings, so the length checks in Judge
     * and in the OCR toasts never meet null. A field is overwritten only when OCR returns a Word
     * for it, so a later scan that misses a field keeps the earlier value.
     */
    private String username = "";
    private String idnumber = "";
    private String IssueAuthority = "";
    private String ExpiryDate = "";
    private String Addresss = "";
    private String Birthday = "";
    private String Ethnic = "";
    private String Gender = "";

    /**
     * Holds the last URL from the upload response, or the URL the server already stored; Judge
     * requires both of these and both submit paths send them.
     */
    private String upImg = "";
    private String downImg = "";

    /**
     * True means submit sends only name, ID and image URLs. GetUserInfo sets it to false when the
     * server already holds the card, and tapping either card image sets it back to true, so
     * partial mode lasts only while the stored images are untouched.
     */
    private boolean Card_All = true;

    /**
     * Stored name and ID from the server, set only in partial mode; on submit the edited fields
     * must equal them exactly.
     */
    private String idcard = "";
    private String realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_certification_face);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Both text fields share one watcher, so every edit re-runs Judge. The OCR token fetch and the
     * user-info request started here both finish asynchronously, in either order.
     */
    private void InitView() {
        ly_Back = findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("实名认证");

        imgv_Face_Front = findViewById(R.id.imgv_Face_Front);
        imgv_Face_Front.setOnClickListener(this);
        imgv_Face_Bacl = findViewById(R.id.imgv_Face_Bacl);
        imgv_Face_Bacl.setOnClickListener(this);
        edt_Username = findViewById(R.id.edt_Username);
        edt_Username.addTextChangedListener(textWatcher);
        edt_IdNo = findViewById(R.id.edt_IdNo);
        edt_IdNo.addTextChangedListener(textWatcher);

        tv_Commit = findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        imgv_Id = findViewById(R.id.imgv_Id);

        Location(imgv_Id);

        initOCRSDK();

        GetUserInfo();
    }

    /**
     * Requests the OCR access token asynchronously. The camera taps check for this token and call
     * this method again when it is still missing.
     */
    private void initOCRSDK() {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.d("请求token", "accesstoken->获取成功");
                Util_Toast.ToastShowText(Mine_Certification_Face_Activity.this, "accesstoken->获取成功");
            }

            @Override
            public void onError(OCRError error) {
                // 记录日志
                Log.d("请求token", "accesstoken->失败原因" + error.getMessage());
            }
        }, getApplicationContext());
    }

    private void Location(View view) {
        view.requestFocus();
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
    }

    /**
     * In partial mode, submit goes through only if the name and ID are unchanged from what the
     * server returned. Otherwise a one-button dialog shows characters 15 to 18 of the stored ID;
     * for an 18-character number, substring(14, 18) gives the last four.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Commit:
                if (Card_All) {
                    PostUseridCard_All();
                } else {
                    if (edt_Username.getText().toString().equals(realName) && edt_IdNo.getText().toString().equals(idcard)) {
                        PostUseridCard_Part();
                    } else {
                        Normal_Dialog.showNormalDialog_OnlySure(Mine_Certification_Face_Activity.this, "当前用户已实名过尾号" + idcard.substring(14, 18) + "的身份证，不允许变更", "确定", false, new NormalDialog_InterFace() {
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
                break;
            case R.id.ly_Back:
                finish();
                break;
            case R.id.imgv_Face_Front:
                // Taking a new photo always switches to full submission, even if the other side
                // still holds the server's stored image.
                Card_All = true;
                AccessToken accessToken = OCR.getInstance().getAccessToken();
                // The camera opens only once a non-empty token exists. Otherwise the token is
                // requested again and the user must tap once more.
                if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
                    Intent intent = new Intent(Mine_Certification_Face_Activity.this, CameraActivity.class);
                    // Front and back captures write to the same save file, which onActivityResult
                    // reads back at once. Each capture therefore replaces the previous photo, and
                    // the upload and OCR must start before the next capture.
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                            CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                    intent.putExtra(CameraActivity.KEY_NATIVE_TOKEN, OCR.getInstance().getLicense());
                    intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA_Front);

                } else {
                    initOCRSDK();
                    Toast.makeText(Mine_Certification_Face_Activity.this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgv_Face_Bacl:
                Card_All = true;
                AccessToken accessTokenBack = OCR.getInstance().getAccessToken();
                if (accessTokenBack != null && !TextUtils.isEmpty(accessTokenBack.getAccessToken())) {
                    Intent intentBack = new Intent(Mine_Certification_Face_Activity.this, CameraActivity.class);
                    intentBack.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intentBack.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                            CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                    intentBack.putExtra(CameraActivity.KEY_NATIVE_TOKEN, OCR.getInstance().getLicense());
                    intentBack.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                    startActivityForResult(intentBack, REQUEST_CODE_CAMERA_Back);

                } else {
                    initOCRSDK();
                    Toast.makeText(Mine_Certification_Face_Activity.this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The content type returned by the camera, not the request code, decides which side this
        // is. A cancelled capture or a null Intent does nothing.
        if (requestCode == REQUEST_CODE_CAMERA_Front || requestCode == REQUEST_CODE_CAMERA_Back) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                    // Both paths come from the same save file: the plain path is given to the
                    // upload, and the absolute path to OCR.
                    String UploadPath = FileUtil.getSaveFile(getApplicationContext()).getPath();
                    final String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                    postUpload(UploadPath, filePath, contentType);
                }
            }
        }

        // The answer to the camera permission request (code 104) is handed on from
        // onRequestPermissionsResult; face verification opens after 500 ms, whatever the answer.
        if (requestCode == REQUEST_CODE_CAMERA_Verify) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToOnlineVerify();
                }
            }, 500);
        }
    }

    /**
     * The grant results are ignored, and every answer is forwarded with RESULT_OK and null data.
     * The null data means that even codes 102 and 103 would skip the upload branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onActivityResult(requestCode, RESULT_OK, null);
    }

    /**
     * Uploads the photo to /upload/<userId> and takes the last entry of the "urls" array as the
     * image URL; with urls ["a","b"] the stored value is "b". The content type routes it to upImg
     * or downImg and starts OCR on the local file. Any other content type is ignored. An empty
     * array makes getString(-1) throw, so the JSONException is printed and nothing is stored.
     */
    private void postUpload(String UploadPath, final String filePath, final String contentType) {
        Log.d("请求上传", "本地地址" + UploadPath);
        Http_Util.Http_Upload(EP_Config.GetUrl("/upload/" + EP_Application.getUserId_2()), UploadPath, Mine_Certification_Face_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray urls = jsonObject.getJSONArray("urls");
                                if ("IDCardFront".equals(contentType)) {
                                    upImg = urls.getString(urls.length() - 1);
                                    recIDCard("front", filePath);
                                    Uri uri = Uri.parse(urls.getString(urls.length() - 1));
                                    imgv_Face_Front.setImageURI(uri);
                                } else if ("IDCardBack".equals(contentType)) {
                                    downImg = urls.getString(urls.length() - 1);
                                    recIDCard("back", filePath);
                                    Uri uri = Uri.parse(urls.getString(urls.length() - 1));
                                    imgv_Face_Bacl.setImageURI(uri);
                                }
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util_Toast.ToastShowText(Mine_Certification_Face_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Runs OCR on the local photo with direction detection on. For the front side it copies six
     * fields; for the back side it copies the issuing authority and the expiry date, then calls
     * Judge. An OCR error is only logged and toasted, and the fields keep their earlier values.
     */
    private void recIDCard(final String idCardSide, String filePath) {
        Util_Toast.ToastShowText(Mine_Certification_Face_Activity.this, "识别中...");
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {

                if (result != null) {
                    if (idCardSide == "front") {
                        Word AddresssWord = result.getAddress();
                        Word BirthdayWord = result.getBirthday();
                        Word EthnicWord = result.getEthnic();
                        Word GenderWord = result.getGender();
                        Word idnumberWord = result.getIdNumber();
                        Word nameWord = result.getName();

                        if (AddresssWord != null) {
                            Addresss = AddresssWord.getWords();
                        }

                        if (BirthdayWord != null) {
                            Birthday = BirthdayWord.getWords();
                        }

                        if (EthnicWord != null) {
                            Ethnic = EthnicWord.getWords();
                        }

                        if (GenderWord != null) {
                            Gender = GenderWord.getWords();
                        }

                        if (idnumberWord != null) {
                            idnumber = idnumberWord.getWords();
                        }

                        if (nameWord != null) {
                            username = nameWord.getWords();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success is judged from the stored fields, not from this result.
                                // If a first scan read the name and a second scan returned no name
                                // Word, this still reports success.
                                if (idnumber.length() > 0 && username.length() > 0) {
                                    Util_Toast.ToastShow_Success(Mine_Certification_Face_Activity.this, "识别身份证人像正面成功");
                                } else {
                                    Util_Toast.ToastShow_Error(Mine_Certification_Face_Activity.this, "识别身份证人像正面失败，请重拍正面");
                                }
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A field is filled only when it is empty, so text the user typed
                                // or the server prefilled is never overwritten. setText fires the
                                // watcher, which re-runs Judge.
                                if (edt_Username.getText().length() == 0) {
                                    edt_Username.setText(username);
                                }
                                if (edt_IdNo.getText().length() == 0) {
                                    edt_IdNo.setText(idnumber);
                                }
                            }
                        });
                    }


                    if (idCardSide == "back") {

                        Word IssueAuthorityWord = result.getIssueAuthority();
                        Word ExpiryDateWord = result.getExpiryDate();

                        if (IssueAuthorityWord != null) {
                            IssueAuthority = IssueAuthorityWord.getWords();
                        }

                        if (ExpiryDateWord != null) {
                            ExpiryDate = ExpiryDateWord.getWords();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (IssueAuthority.length() > 0 && ExpiryDate.length() > 0) {
                                    Util_Toast.ToastShow_Success(Mine_Certification_Face_Activity.this, "识别身份证国徽背面面成功");
                                } else {
                                    Util_Toast.ToastShow_Error(Mine_Certification_Face_Activity.this, "识别身份证国徽背面失败，请重拍背面");
                                }
                            }
                        });

                        // The back side calls Judge directly because it changes no text field, so
                        // the watcher would not fire.
                        Judge();
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                Log.d("请求识别身份证", error.getMessage());
                Util_Toast.ToastShowText(Mine_Certification_Face_Activity.this, error.getMessage());
            }
        });
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by the interface.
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
            Judge();
        }
    };

    /**
     * Enables submit when the name and the ID number are non-empty and either both back-side OCR
     * fields are non-empty or both uploaded image URLs exist. Front-side OCR fields are never
     * required here.
     */
    private void Judge() {
        // Card_All is not considered here. For example, with name "A", ID "1", no back-side OCR
        // yet, and upImg and downImg both set by uploads, the second branch holds and submit is
        // enabled at full opacity.
        if ((edt_Username.getText().length() > 0 && edt_IdNo.getText().length() > 0 && IssueAuthority.length() > 0 && ExpiryDate.length() > 0) || (edt_Username.getText().length() > 0 && edt_IdNo.getText().length() > 0 && downImg.length() > 0 && upImg.length() > 0)) {
            tv_Commit.setEnabled(true);
            tv_Commit.setAlpha(1);
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setAlpha(0.5f);
        }
    }

    /**
     * Full submission sends only the user ID, the name and ID as typed, and the two image URLs.
     * The response body is not inspected: any response that reaches onResponse moves on to face
     * verification.
     */
    private void PostUseridCard_All() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("realName", edt_Username.getText().toString());
        param.put("idcard", edt_IdNo.getText().toString());
        param.put("upImg", upImg);
        param.put("downImg", downImg);

        Http_Util.Http_Post(EP_Config.GetUrl("/user/idcard"), param, Mine_Certification_Face_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Registers this screen with AppManager before leaving it, as the judge
                        // screen does before opening this one. This screen is not finished here.
                        AppManager.addActivity(Mine_Certification_Face_Activity.this);
                        jumpToOnlineVerify();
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
     * Posts to the same endpoint as PostUseridCard_All but adds the OCR card details. Each detail
     * is sent as it stands, which is the empty string for any field no scan has filled, and in
     * partial mode no scan normally has run.
     */
    private void PostUseridCard_Part() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("realName", edt_Username.getText().toString());
        param.put("idcard", edt_IdNo.getText().toString());
        param.put("sex", Gender);
        param.put("nation", Ethnic);
        param.put("birthday", Birthday);
        param.put("address", Addresss);
        param.put("sender", IssueAuthority);
        param.put("validDate", ExpiryDate);
        param.put("upImg", upImg);
        param.put("downImg", downImg);

        Http_Util.Http_Post(EP_Config.GetUrl("/user/idcard"), param, Mine_Certification_Face_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.addActivity(Mine_Certification_Face_Activity.this);
                        jumpToOnlineVerify();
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
     * Passes the current text of both fields, not the OCR or server values, as the "username" and
     * "idnumber" extras.
     */
    private void jumpToOnlineVerify() {
        Intent faceIntent = new Intent(this, Mine_Face_Verify_Activity.class);
        faceIntent.putExtra("username", edt_Username.getText().toString());
        faceIntent.putExtra("idnumber", edt_IdNo.getText().toString());
        startActivity(faceIntent);
    }

    /**
     * Partial mode applies only when downImg, upImg, realName and idcard are all present, non-null
     * and non-empty, and faceImg is absent, null or empty. Any other response leaves the form as
     * it is. A response without "data" throws a JSONException, which is printed.
     */
    private void GetUserInfo() {
        Http_Util.Http_Get(EP_Config.GetUrl("/user/info/" + EP_Application.getUserId_2()), Mine_Certification_Face_Activity.this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");

                            if (!data.isNull("downImg") && !data.isNull("upImg") && !data.isNull("realName") && !data.isNull("idcard")) {
                                if (data.getString("downImg").length() > 0 && data.getString("upImg").length() > 0 && data.getString("realName").length() > 0 && data.getString("idcard").length() > 0 && (data.isNull("faceImg") || data.getString("faceImg").length() == 0)) {
                                    Card_All = false;

                                    // upImg and downImg are set before the text fields, so the
                                    // Judge calls fired by setText already see both URLs.
                                    Uri uri_imgv_Face_Front = Uri.parse(data.getString("upImg"));
                                    imgv_Face_Front.setImageURI(uri_imgv_Face_Front);
                                    upImg = data.getString("upImg");

                                    Uri uri_imgv_Face_Bacl = Uri.parse(data.getString("downImg"));
                                    imgv_Face_Bacl.setImageURI(uri_imgv_Face_Bacl);
                                    downImg = data.getString("downImg");

                                    edt_Username.setText(data.getString("realName"));
                                    realName = data.getString("realName");
                                    edt_IdNo.setText(data.getString("idcard"));
                                    idcard = data.getString("idcard");

                                    tv_Commit.setEnabled(true);
                                    tv_Commit.setAlpha(1f);

                                    // With the camera permission already granted, face
                                    // verification opens after 500 ms. Otherwise the request
                                    // result comes back through onRequestPermissionsResult and
                                    // onActivityResult, which opens it as well.
                                    if (ContextCompat.checkSelfPermission(Mine_Certification_Face_Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(Mine_Certification_Face_Activity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_Verify);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                jumpToOnlineVerify();
                                            }
                                        }, 500);
                                    }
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
}
