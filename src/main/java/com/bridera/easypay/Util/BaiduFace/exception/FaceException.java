/*
 * Checked exception for face-service failures, carrying a message and optionally the network or
 * parse error behind it.
 */
package com.bridera.easypay.Util.BaiduFace.exception;

/**
 * 说明：人脸识别请求的错误
 */
public class FaceException extends Exception {

    public FaceException(String message) {
        super(message);
    }

    public FaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
