package com.bridera.easypay.FrameWork.Http;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * 说明：网络请求回调。两个方法都可能在 OkHttp 的线程里回调，界面操作请用 runOnUiThread
 */
public interface HttpResult_InterFace {
    /**
     * 返回整个 JSON 对象（status、msg、data 等都在顶层）
     */
    void onResponse(Call call, JSONObject jsonObject);

    /**
     * 网络错误、HTTP 非 2xx、返回内容不是 JSON 对象
     */
    void onFailure(Call call, IOException e);
}
