package com.bridera.easypay.FrameWork.Http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.Widget.Util_Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 说明：网络请求（OkHttp 异步）
 * Judge true: only a reply with status 200 reaches onResponse; any other status shows its msg here
 * and calls nothing back. Judge false: every JSON reply reaches onResponse.
 * ShowBar true: EP_Application.httpBar is shown while the request runs.
 */
public class Http_Util {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /******************GET*****************/
    public static void Http_Get(String url, Context context, boolean Judge, boolean ShowBar, HttpResult_InterFace httpResult) {
        Http_Call(new Request.Builder().url(url).build(), context, Judge, ShowBar, httpResult);
    }

    /******************GET，参数放在地址后面*****************/
    public static void Http_Get_Map(String url, Map<String, String> params, Context context, boolean Judge, boolean ShowBar, HttpResult_InterFace httpResult) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Http_Call(new Request.Builder().url(builder.build()).build(), context, Judge, ShowBar, httpResult);
    }

    /******************POST 表单*****************/
    public static void Http_Post(String url, Map<String, String> params, Context context, boolean Judge, boolean ShowBar, HttpResult_InterFace httpResult) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A missing value goes as the text "null", as a path segment would.
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Http_Call(new Request.Builder().url(url).post(builder.build()).build(), context, Judge, ShowBar, httpResult);
    }

    /******************上传文件，表单字段 file*****************/
    public static void Http_Upload(String url, String FilePath, Context context, boolean Judge, boolean ShowBar, HttpResult_InterFace httpResult) {
        File file = new File(FilePath);
        // The file is streamed while the request is written, so it has been read in full before
        // any reply arrives.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Http_Call(new Request.Builder().url(url).post(body).build(), context, Judge, ShowBar, httpResult);
    }

    private static void Http_Call(Request request, final Context context, final boolean Judge, boolean ShowBar, final HttpResult_InterFace httpResult) {
        // The bar is taken now, so the same dialog is dismissed even if the field is replaced meanwhile.
        final Dialog httpBar = ShowBar ? EP_Application.httpBar : null;
        Bar(httpBar, true);
        Log.d("请求", request.method() + " " + request.url());
        EP_Application.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Bar(httpBar, false);
                httpResult.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bar(httpBar, false);
                JSONObject jsonObject;
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    jsonObject = new JSONObject(body);
                } catch (IOException e) {
                    httpResult.onFailure(call, e);
                    return;
                } catch (JSONException e) {
                    httpResult.onFailure(call, new IOException(e));
                    return;
                }
                // optInt also reads a status sent as the string "200".
                if (!Judge || jsonObject.optInt("status") == 200) {
                    httpResult.onResponse(call, jsonObject);
                } else {
                    final String msg = jsonObject.optString("msg");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Util_Toast.ToastShow_Error(context, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示/关闭加载框（主线程）
     */
    private static void Bar(final Dialog httpBar, final boolean show) {
        if (httpBar == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    httpBar.show();
                } else {
                    httpBar.dismiss();
                }
            }
        });
    }
}
