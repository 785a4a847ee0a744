/*
 * Parses the map returned by an Alipay auth call: resultStatus is copied as is, and the result
 * string is split into key=value pairs, of which only result_code and auth_code are kept.
 */
package com.bridera.easypay.Util.Alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 说明：支付宝授权结果
 */
public class AuthResult {
    private String resultStatus;//9000 成功
    private String resultCode;//200 授权成功
    private String authCode;//授权码

    /**
     * @param removeBrackets 去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // result looks like success=true&auth_code=xxx&result_code=200&...; it is empty on cancel.
        if (TextUtils.isEmpty(result)) {
            // With an empty or null result only resultStatus is set, and both codes stay null.
            return;
        }
        for (String item : result.split("&")) {
            // The limit of 2 keeps any '=' inside the value, e.g. "auth_code=a=b" gives "a=b"; a
            // piece with no '=' is skipped.
            String[] keyValue = item.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            // Removes every double quote, e.g. result_code="200" yields 200.
            String value = removeBrackets ? keyValue[1].replace("\"", "") : keyValue[1];
            if (keyValue[0].equals("result_code")) {
                resultCode = value;
            } else if (keyValue[0].equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
