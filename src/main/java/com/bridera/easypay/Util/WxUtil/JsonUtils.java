package com.bridera.easypay.Util.WxUtil;

/**
 * 说明：解析JSON工具类
 */
public class JsonUtils {
}
