/*
 * Base64-encodes a file chunk by chunk. setInputFile must be called first to open the stream.
 * After that, each encode call reads up to 24 KB into the shared buffer and returns only that
 * chunk encoded. encode returns null and closes the stream at end of file or on a read error, so
 * callers loop until they get null.
 */
package com.bridera.easypay.Util.BaiduFace.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 说明：FIle编码Base64
 */
public class FileBase64Encoder {

    // 缓冲区大小（24KB）
    private static final int BUFFER_SIZE = 24 * 1024;
    /**
     * One buffer is reused by every encode call, so each chunk must be used before the next call.
     */
    private byte[] buffer = new byte[BUFFER_SIZE];
    private InputStream inputStream;

    public FileBase64Encoder() {
        super();
    }

    /**
     * 设置输入图片文件
     *
     * @param file 图片
     * @throws FileNotFoundException 文件不存在
     */
    public void setInputFile(File file) throws FileNotFoundException {
        inputStream = new FileInputStream(file);
    }
    /**
     * 编码图片
     *
     * @return Base64
     */
    public byte[] encode() {
        try {
            // A read may return fewer bytes than the buffer holds, so only numberOfBytedRead bytes
            // are encoded. A full 24576-byte chunk is 8192 groups of three bytes and so has no
            // padding.
            int numberOfBytedRead = inputStream.read(buffer);
            if (numberOfBytedRead == -1) {
                // 编码结束
                closeInputStream();
                return null;
            }
            return Base64.encode(buffer, 0, numberOfBytedRead, Base64.DEFAULT);
        } catch (IOException e) {
            closeInputStream();
            e.printStackTrace();
            return null;
        }
    }


    private void closeInputStream() {
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
