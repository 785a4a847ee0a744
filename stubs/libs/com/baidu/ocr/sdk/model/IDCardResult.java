// Stand-in for the Baidu OCR SDK (com.baidu.ocr), not served by any registry: only the members this app calls.
package com.baidu.ocr.sdk.model;

/**
 * Recognised ID card fields; each may be null.
 */
public class IDCardResult {
    private Word address;
    private Word birthday;
    private Word ethnic;
    private Word gender;
    private Word idNumber;
    private Word name;
    private Word issueAuthority;
    private Word expiryDate;

    public Word getAddress() {
        return address;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getGender() {
        return gender;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }
}
