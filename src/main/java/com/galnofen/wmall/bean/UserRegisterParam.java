/*
 * User name and password for a new account, fixed at construction.
 */
package com.galnofen.wmall.bean;

public class UserRegisterParam {
    private String userName;
    private String password;

    public UserRegisterParam(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
