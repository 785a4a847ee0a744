package com.bridera.easypay.Util.BaiduFace.model;

import com.bridera.easypay.Util.BaiduFace.exception.FaceException;

/**
 * 说明：结果回调
 */
public interface OnResultListener<T> {

    /**
     * 回调结果
     * @param result 成功结果
     */
    void onResult(T result);

    /**
     * 回调错误
     * @param error 错误
     */
    void onError(FaceException error);

}
