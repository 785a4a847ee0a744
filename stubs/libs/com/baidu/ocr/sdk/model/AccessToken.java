// Stand-in for the Baidu OCR SDK (com.baidu.ocr), not served by any registry: only the members this app calls.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
