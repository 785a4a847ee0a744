/*
 * Puts the given text on the system clipboard as plain text labelled "text", replacing whatever
 * clip was there.
 */
package com.bridera.easypay.Util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 说明：复制到剪贴板（提示由调用处显示）
 */
public class Copy_Util {

    public static void copy(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
