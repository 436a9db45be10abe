/*
 * User name and password given at login, both fixed at construction.
 */
package com.galnofen.wmall.bean;

public class UserLoginParam {
    private String userName;
    private String password;

    public UserLoginParam(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
