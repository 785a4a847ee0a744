package com.bridera.easypay.Util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 说明：字符串工具
 */
public class String_Util {

    /**
     * 保留两位小数，例如 1004 → "1004.00"（默认 HALF_EVEN 舍入）
     */
    public static String DecimalFormat(Double value) {
        return new DecimalFormat("######0.00").format(value);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
