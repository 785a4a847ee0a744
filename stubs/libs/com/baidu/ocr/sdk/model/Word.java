// Stand-in for the Baidu OCR SDK (com.baidu.ocr), not served by any registry: only the members this app calls.
package com.baidu.ocr.sdk.model;

public class Word {
    private String words;

    public String getWords() {
        return words;
    }
}
