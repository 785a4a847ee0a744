/*
 * Builds the parameters of an Alipay order: buildOrderParamMap puts the nine server-supplied
 * values into a map, and buildOrderParam turns such a map into one key=value&key=value string with
 * URL-encoded values.
 */
package com.bridera.easypay.Util.Alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：拼支付宝订单参数。参数和签名都由服务器给出，这里只组装
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String app_id, String biz_content, String charset, String method,
                                                         String sign_type, String timestamp, String version, String notify_url, String sign) {
        // A HashMap, so buildOrderParam emits the pairs in hash order, not the order they are put
        // here.
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", app_id);
        keyValues.put("biz_content", biz_content);
        keyValues.put("charset", charset);
        keyValues.put("method", method);
        keyValues.put("sign_type", sign_type);
        keyValues.put("timestamp", timestamp);
        keyValues.put("version", version);
        keyValues.put("notify_url", notify_url);
        keyValues.put("sign", sign);
        return keyValues;
    }

    /**
     * 拼成 key=value&key=value，value 做 URL 编码
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes before every pair except the first, so there is no leading or
            // trailing '&'.
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = entry.getValue();
            try {
                // Only values are encoded and keys go in unchanged; e.g. the value "a b&c" becomes
                // "a+b%26c". If encoding throws, the raw value is appended.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }
}
