package com.bridera.easypay.Util.BaiduFace.model;

import java.io.File;
import java.util.Map;

/**
 * 说明：请求参数
 */
public interface RequestParams {

    /**
     * 获取字符串参数
     * @return 字符串参数
     */
    Map<String, String> getStringParams();
    /**
     * 获取文件参数
     * @return 文件参数
     */
    Map<String, File> getFileParams();

}
