package com.bridera.easypay.FrameWork.Http;

/**
 * 说明：服务器地址和第三方的 key
 */
public class EP_Config {

    // Settings, not constants: they point at the replacement server on this machine, and tests
    // overwrite them with their own server's address. No trailing slash, every path starts with "/".
    public static String BaseUrl = "http://127.0.0.1:8086";//主服务器
    public static String BaseUrl_Yun = "http://127.0.0.1:8086";//云商家服务器

    public static final String apiKey = "YOUR_FACE_API_KEY";//百度人脸识别 AK
    public static final String secretKey = "YOUR_FACE_SECRET_KEY";//百度人脸识别 SK
    public static final String Word_apiKey = "YOUR_OCR_API_KEY";//百度文字识别 AK
    public static final String Word_secretKey = "YOUR_OCR_SECRET_KEY";//百度文字识别 SK

    public static String GetUrl(String path) {
        return BaseUrl + path;
    }

    public static String GetUrlYun(String path) {
        return BaseUrl_Yun + path;
    }
}
