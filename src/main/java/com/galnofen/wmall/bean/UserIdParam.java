/*
 * Wraps a single user id fixed at construction.
 */
package com.galnofen.wmall.bean;

public class UserIdParam {
    private int userId;

    public UserIdParam(int userId) {
        this.userId = userId;
    }
}
