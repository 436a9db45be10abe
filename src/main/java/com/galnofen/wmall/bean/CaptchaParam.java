package com.galnofen.wmall.bean;

/**
 * Without a captcha it asks for an SMS code to be sent; with one it checks it.
 */
public class CaptchaParam {
    private String phone;
    private String captcha;

    public CaptchaParam(String phone) {
        this.phone = phone;
    }

    public CaptchaParam(String phone, String captcha) {
        this.phone = phone;
        this.captcha = captcha;
    }
}
