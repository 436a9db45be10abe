package com.galnofen.wmall.bean;

import java.util.Date;

/**
 * The logged-in user, as Login, Register and Get answer it. userName is the phone number; token
 * comes with Login only. Kept in Hawk under "user" with the password cleared.
 */
public class User {
    private int userId;
    private String userName;
    private String password;
    private String token;
    private String nickName;
    private String trueName;
    /**
     * 0 男, 1 女
     */
    private int sex;
    private Date birthday;
    private String headImgUrl;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTrueName() {
        return trueName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
