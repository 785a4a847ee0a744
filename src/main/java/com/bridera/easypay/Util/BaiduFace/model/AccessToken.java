/*
 * Holds the access token string that APIService obtains from the token endpoint.
 */
package com.bridera.easypay.Util.BaiduFace.model;

/**
 * 说明：人脸识别的 AccessToken
 */
public class AccessToken {
    private String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
