/*
 * Client for a face-service token endpoint and its identity verification endpoint, with both calls
 * going through Post. Post runs the request on a new thread, passes the body text to a Parser,
 * then posts either the parsed result or a FaceException to a Handler on the main looper. The
 * singleton keeps the handler set by init and the token stored by a successful
 * initAccessTokenWithAkSk. Because of this, init must run before any request, and the token call
 * must succeed before policeVerify, whose URL embeds the token.
 */
package com.bridera.easypay.Util.BaiduFace.utils;

import android.content.Context;
import android.os.Handler;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.Util.BaiduFace.exception.FaceException;
import com.bridera.easypay.Util.BaiduFace.model.AccessToken;
import com.bridera.easypay.Util.BaiduFace.model.LivenessVsIdcardResult;
import com.bridera.easypay.Util.BaiduFace.model.OnResultListener;
import com.bridera.easypay.Util.BaiduFace.model.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 说明：百度人脸识别接口（获取 token、公安身份核实），结果在主线程回调
 */
public class APIService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static APIService instance;
    private Handler handler;
    /**
     * Written on the request thread when the token reply parses, and read when policeVerify builds
     * its URL.
     */
    private String accessToken;

    public static APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    public void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 用 AK/SK 获取 AccessToken
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, String ak, String sk) {
        Params params = new Params();
        // Only string params and no files, so Body sends these as a urlencoded form.
        params.strings.put("grant_type", "client_credentials");
        params.strings.put("client_id", ak);
        params.strings.put("client_secret", sk);
        Post(EP_Config.GetUrl("/oauth/2.0/token"), params, new Parser<AccessToken>() {
            @Override
            public AccessToken parse(String content) throws FaceException {
                try {
                    JSONObject json = new JSONObject(content);
                    // A reply with an error key becomes a FaceException carrying
                    // error_description, which reaches the listener's onError.
                    if (json.has("error")) {
                        throw new FaceException(json.optString("error_description"));
                    }
                    // Saved on the singleton before returning, so later policeVerify calls use it.
                    accessToken = json.getString("access_token");
                    return new AccessToken(accessToken);
                } catch (JSONException e) {
                    throw new FaceException("token 解析失败", e);
                }
            }
        }, listener);
    }

    /**
     * 公安身份核实：照片和身份证号、姓名比对
     */
    public void policeVerify(String realName, String idNumber, String imageFilePath, OnResultListener<LivenessVsIdcardResult> listener) {
        Params params = new Params();
        // The image file makes Body switch to a JSON body, with the file Base64-encoded under
        // "image".
        params.strings.put("image_type", "BASE64");
        params.strings.put("id_card_number", idNumber);
        params.strings.put("name", realName);
        params.files.put("image", new File(imageFilePath));
        Post(EP_Config.GetUrl("/rest/2.0/face/v3/person/verify?access_token=" + accessToken), params, new Parser<LivenessVsIdcardResult>() {
            @Override
            public LivenessVsIdcardResult parse(String content) throws FaceException {
                try {
                    JSONObject json = new JSONObject(content);
                    // optInt gives 0 when error_code is absent, so such a reply counts as success;
                    // a missing result or score then throws JSONException and ends as a
                    // FaceException.
                    if (json.optInt("error_code") != 0) {
                        throw new FaceException(json.optString("error_msg"));
                    }
                    return new LivenessVsIdcardResult(json.getJSONObject("result").getDouble("score"));
                } catch (JSONException e) {
                    throw new FaceException("结果解析失败", e);
                }
            }
        }, listener);
    }

    /**
     * 在子线程请求（图片编码也在子线程），结果回到主线程
     */
    private <T> void Post(final String url, final RequestParams params, final Parser<T> parser, final OnResultListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(url).post(Body(params)).build();
                    Response response = EP_Application.client.newCall(request).execute();
                    // The parser runs on this worker thread, and only its result is posted, so
                    // onResult runs on the handler's main looper thread.
                    final T result = parser.parse(response.body().string());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (IOException e) {
                    // An IOException from building the body, the call or reading the reply text
                    // all end as the same 网络错误 FaceException.
                    Error(listener, new FaceException("网络错误", e));
                } catch (FaceException e) {
                    Error(listener, e);
                }
            }
        }).start();
    }

    /**
     * Posts the error through the same handler, so onError runs on the main thread like onResult.
     */
    private void Error(final OnResultListener<?> listener, final FaceException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(e);
            }
        });
    }

    /**
     * 没有文件时为表单；有文件时为 JSON，文件以 Base64 放进去
     */
    private static RequestBody Body(RequestParams params) throws IOException {
        if (params.getFileParams().isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return builder.build();
        }
        // Starts from a copy of the string params, so the file entries are added without changing
        // the caller's map.
        Map<String, String> map = new HashMap<String, String>(params.getStringParams());
        for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
            FileBase64Encoder encoder = new FileBase64Encoder();
            encoder.setInputFile(entry.getValue());
            StringBuilder base64 = new StringBuilder();
            byte[] bytes;
            // encode returns successive chunks until null; each chunk is ASCII text appended in
            // order.
            while ((bytes = encoder.encode()) != null) {
                base64.append(new String(bytes, "US-ASCII"));
            }
            // The encoder wraps lines; the parts join into one plain Base64 string without them.
            map.put(entry.getKey(), base64.toString().replace("\n", ""));
        }
        // A JSONObject over the map writes every value as a JSON string, e.g.
        // {"name":"…","image":"…"}.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
    }

    /**
     * 请求参数
     */
    private static class Params implements RequestParams {
        /**
         * Filled directly by the two request methods before being passed to Post, which reads it
         * through the RequestParams getters.
         */
        private Map<String, String> strings = new HashMap<String, String>();
        private Map<String, File> files = new HashMap<String, File>();

        @Override
        public Map<String, String> getStringParams() {
            return strings;
        }

        @Override
        public Map<String, File> getFileParams() {
            return files;
        }
    }
}
