/*
 * Runs real-name identity verification by face. On launch it starts fetching an access token for
 * the face service and, at the same time, opens the capture screen for a face photo. Both results
 * end in policeVerify, which goes ahead only once the photo path is set and the token has arrived,
 * so whichever finishes second starts the check. A match score above 0.80 leads to uploading the
 * photo, then posting user ID, photo URL, name and ID number to the server. Success opens the
 * confirmation screen and closes the earlier certification screens. A retry button restarts
 * whichever step is still missing.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.FrameWork.Http.HttpResult_InterFace;
import com.bridera.easypay.FrameWork.Http.Http_Util;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.AppManager;
import com.bridera.easypay.Util.BaiduFace.exception.FaceException;
import com.bridera.easypay.Util.BaiduFace.model.AccessToken;
import com.bridera.easypay.Util.BaiduFace.model.LivenessVsIdcardResult;
import com.bridera.easypay.Util.BaiduFace.model.OnResultListener;
import com.bridera.easypay.Util.BaiduFace.utils.APIService;
import com.bridera.easypay.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.bridera.easypay.Widget.Normal_Dialog.Normal_Dialog;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Face_Verify_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the capture screen, matched in onActivityResult.
     */
    public static final int OFFLINE_FACE_LIVENESS_REQUEST = 100;
    private TextView resultTipTV;
    private TextView onlineFacelivenessTipTV;
    private Button retBtn;

    private TextView scoreTV;
    private ImageView avatarIv;
    private String filePath;
    private String username;
    private String idnumber;
    private LinearLayout ly_Parent;


    private boolean policeVerifyFinish = false;
    /**
     * Stays true until a non-empty token arrives. Until then policeVerify returns without doing
     * anything.
     */
    private boolean waitAccesstoken = true;
    /**
     * Remote URL of the uploaded face photo, set from the upload response and sent by
     * PostUseridCard.
     */
    private String faceImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_online_check);
        ly_Parent=(LinearLayout)findViewById(R.id.ly_Parent);
        ly_Parent.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            username = intent.getStringExtra("username");
            idnumber = intent.getStringExtra("idnumber");
        }
        resultTipTV = (TextView) findViewById(R.id.result_tip_tv);
        onlineFacelivenessTipTV = (TextView) findViewById(R.id.online_faceliveness_tip_tv);
        scoreTV = (TextView) findViewById(R.id.score_tv);
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        retBtn = (Button) findViewById(R.id.retry_btn);
        retBtn.setOnClickListener(this);
        // The token request and the capture screen run in parallel, so neither may assume the
        // other has finished.
        initAccessToken();
        Intent faceLivenessintent = new Intent(this, Mine_Face_Taking_Pictures_Activity.class);
        startActivityForResult(faceLivenessintent, OFFLINE_FACE_LIVENESS_REQUEST);
    }


    @Override
    public void onClick(View v) {
        // Retry goes through the first missing piece: with no photo it closes, with no token it
        // refetches one (whose success path calls policeVerify), otherwise it repeats the
        // verification.
        if (v == retBtn) {
            if (TextUtils.isEmpty(filePath)) {
                finish();
                return;
            }
            if (TextUtils.isEmpty(APIService.getInstance().getAccessToken())) {
                initAccessToken();
                return;
            }
            policeVerify(filePath);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
Log.d("请求","返回值");
        // Only a reply for this request code that carries data continues. Any other return, such
        // as backing out without a result, closes this screen. The result code is not checked.
        if (requestCode == OFFLINE_FACE_LIVENESS_REQUEST && data != null) {
            filePath = data.getStringExtra("bestimage_path");
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(this, "离线活体图片没找到", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            avatarIv.setImageBitmap(bitmap);
            // If the token is still pending this returns at once, and the token callback repeats
            // the call later.
            policeVerify(filePath);
        } else
         {
            Log.d("请求","返回值为0");
            finish();
        }
    }

    /**
     * 获取人脸识别 AccessToken，成功后发起公安身份核实
     */
    private void initAccessToken() {
        Util_Toast.ToastShowText(this,"加载中");
        // The face service is initialised with the application context before a token is
        // requested.
        APIService.getInstance().init(getApplicationContext());
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // A null result and an empty token are handled alike: a toast and the retry
                // button.
                if (result==null||TextUtils.isEmpty(result.getAccessToken())) {
                    if (result==null){
                        Util_Toast.ToastShowText(Mine_Face_Verify_Activity.this, "在线活体token获取失败");
                        retBtn.setVisibility(View.VISIBLE);
                    }else {
                        Util_Toast.ToastShowText(Mine_Face_Verify_Activity.this, "在线活体token获取失败");
                       retBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The flag must be cleared before calling policeVerify, or the call would
                    // return early. If the photo has not arrived yet, the call returns and
                    // onActivityResult starts the check later.
                    waitAccesstoken = false;
                    policeVerify(filePath);
                }
            }

            @Override
            public void onError(FaceException error) {
                Util_Toast.ToastShowText(Mine_Face_Verify_Activity.this, "在线活体token获取失败");
                retBtn.setVisibility(View.VISIBLE);
            }
        }, EP_Config.apiKey, EP_Config.secretKey);
    }


    private void policeVerify(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (waitAccesstoken) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Util_Toast.ToastShowText(Mine_Face_Verify_Activity.this, "公安身份核实中...");
        APIService.getInstance().policeVerify(username, idnumber, filePath, new OnResultListener<LivenessVsIdcardResult>() {
            @Override
            public void onResult(LivenessVsIdcardResult result) {

                // Only a score strictly above 0.80 passes: 0.81 goes on to upload, while 0.80 or a
                // null result counts as failure and closes every activity through AppManager.
                if (result != null && result.getScore() > 0.80) {
                    postUpload(filePath);
                } else
                    {
                    Util_Toast.ToastShowText(Mine_Face_Verify_Activity.this,"人脸识别失败，请重试");
                    AppManager.finishAllActivity();
                    Mine_Face_Verify_Activity.this.finish();

                }


            }

            @Override
            public void onError(FaceException error) {
                // On a service error the captured photo is deleted before the retry button is
                // shown, but the screen then closes anyway.
                delete();
                Log.d("请求公安身份核实","公安身份核实失败:" + error.getMessage());
                Util_Toast.ToastShow_Error(Mine_Face_Verify_Activity.this,"公安身份核实失败,请重试");
                retBtn.setVisibility(View.VISIBLE);
                Mine_Face_Verify_Activity.this.finish();
            }
        });
    }

    /**
     * Deletes the file at the field filePath, not any path passed to other methods.
     */
    private void delete() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sets the text on the UI thread, so it can be called from any thread. A null view is ignored.
     */
    private void displayTip(final TextView tv, final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tv != null) {
                    tv.setText(tip);
                }
            }
        });
    }


    /**
     * 上传人脸图片
     *
     * @param UploadPath
     */
    private void postUpload(final String UploadPath) {
        Log.d("请求上传", "本地地址" + UploadPath);
        // The upload URL ends with the current user ID. The photo reaches the server as a file
        // rather than as a map parameter.
        Http_Util.Http_Upload(EP_Config.GetUrl("/upload/" + EP_Application.getUserId_2()), UploadPath, Mine_Face_Verify_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The local photo is deleted as soon as the upload response
                                // arrives, before its body is checked.
                                delete();
                                JSONArray urls = jsonObject.getJSONArray("urls");
                                // Takes the last URL in the returned array, e.g. index 1 when two
                                // URLs come back. An empty array makes this throw, and the
                                // exception is only logged.
                                faceImg = urls.getString(urls.length() - 1);
                                PostUseridCard();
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
                        Util_Toast.ToastShowText(Mine_Face_Verify_Activity.this, "网络错误");
                    }
                });
            }
        });

    }
    private void PostUseridCard() {
        // The server links the uploaded photo URL with the real name and ID number for the current
        // user.
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", EP_Application.getUserId_2());
        param.put("faceImg", faceImg);
        param.put("realName", username);
        param.put("idcard", idnumber);
        Http_Util.Http_Post(EP_Config.GetUrl("/user/idcard"), param, Mine_Face_Verify_Activity.this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Mine_Face_Verify_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The status must arrive as an Integer. Any other type or a missing
                            // key throws, and the catch below shows a warning and closes.
                            int status = (int) jsonObject.get("status");
                            switch (status) {
                                // Passes the unmasked ID number on. The confirmation screen masks
                                // it, and the face and judge screens are closed so back navigation
                                // skips them.
                                case 200:
                                    Intent intent = new Intent();
                                    intent.setClass(Mine_Face_Verify_Activity.this, Mine_Certification_Success_Activity.class);
                                    intent.putExtra("Username",username);
                                    intent.putExtra("cardNo",idnumber);
                                    startActivity(intent);
                                    AppManager.finishActivity(Mine_Certification_Face_Activity.class);
                                    AppManager.finishActivity(Mine_Certification_Judge_Activity.class);
                                    Mine_Face_Verify_Activity.this.finish();
                                    break;
                                default:
                                    // Any status other than 200 shows the server's "msg" in a
                                    // dialog, and either button closes this screen.
                                    Normal_Dialog.showNormalDialog_OnlySure(Mine_Face_Verify_Activity.this, jsonObject.getString("msg"), "确定", true, new NormalDialog_InterFace() {
                                        @Override
                                        public void onSure(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();//手动调用
                                            Mine_Face_Verify_Activity.this.finish();
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();//手动调用
                                            Mine_Face_Verify_Activity.this.finish();
                                        }
                                    });
                                    break;
                            }
                        } catch (Exception e) {
                            Util_Toast.ToastShow_Warn(Mine_Face_Verify_Activity.this, "网络错误，请重试");
                            Mine_Face_Verify_Activity.this.finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Face_Verify_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure here only shows a toast. The screen stays open with no
                        // automatic resend.
                        Util_Toast.ToastShowText(Mine_Face_Verify_Activity.this, "网络错误");
                    }
                });
            }
        });

    }


}
