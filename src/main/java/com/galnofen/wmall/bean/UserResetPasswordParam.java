package com.galnofen.wmall.bean;

/**
 * captcha is the SMS code that CaptchaApi sent to the phone.
 */
public class UserResetPasswordParam {
    private String userName;
    private String password;
    private String captcha;

    public UserResetPasswordParam(String userName, String password, String captcha) {
        this.userName = userName;
        this.password = password;
        this.captcha = captcha;
    }
}
