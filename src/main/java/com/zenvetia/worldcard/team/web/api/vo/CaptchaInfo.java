/*
 * Holds a captcha guid with its image as Base64 text; the constructor sets both values once, and
 * with no setters they are only read afterward.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * A captcha: its guid and the JPEG image as Base64 text.
 */
public class CaptchaInfo {

    private String guid;
    private String imageBase64;

    public CaptchaInfo(String guid, String imageBase64) {
        this.guid = guid;
        this.imageBase64 = imageBase64;
    }

    public String getGuid() {
        return guid;
    }

    public String getImageBase64() {
        return imageBase64;
    }
}
