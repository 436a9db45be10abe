/*
 * Pairs a user id with the new head image address for that user.
 */
package com.galnofen.wmall.bean;

public class UserUpdateHeadImgParam {
    private int userId;
    private String headImgUrl;

    public UserUpdateHeadImgParam(int userId, String headImgUrl) {
        this.userId = userId;
        this.headImgUrl = headImgUrl;
    }
}
