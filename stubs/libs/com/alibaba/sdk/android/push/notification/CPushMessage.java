// Stand-in for Aliyun push (com.alibaba.sdk.android.push), not served by any registry: only the members this app calls.
package com.alibaba.sdk.android.push.notification;

/**
 * 透传消息: title and content.
 */
public class CPushMessage {
    private String title;
    private String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
