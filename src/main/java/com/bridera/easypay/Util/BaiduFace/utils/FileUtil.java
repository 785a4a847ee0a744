/*
 * Gives the same File named pic.jpg directly under the external storage root on every call; it
 * does not create the file.
 */
package com.bridera.easypay.Util.BaiduFace.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 说明：抓拍照片保存路径
 */
public class FileUtil {
    /**
     * 获取抓拍照片保存路径
     * @param context 上下文
     * @return 文件
     */
    public static File getSaveFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "pic.jpg");
    }
}
