package com.bridera.easypay.Util.BaiduFace.utils;

import com.bridera.easypay.Util.BaiduFace.exception.FaceException;

/**
 * 说明：实体类转换
 */
public interface Parser<T> {
    /**
     * 解析JSON
     * @param content JSON内容
     * @return 解析结果
     * @throws FaceException 格式有误
     */
    T parse(String content) throws FaceException;
}
