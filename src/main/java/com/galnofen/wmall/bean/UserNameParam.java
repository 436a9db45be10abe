package com.galnofen.wmall.bean;

/**
 * The user name is the phone number.
 */
public class UserNameParam {
    private String userName;

    public UserNameParam(String userName) {
        this.userName = userName;
    }
}
