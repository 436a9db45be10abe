/*
 * Event that hands listeners the updated User, fixed at construction.
 */
package com.galnofen.wmall.bean.event;

import com.galnofen.wmall.bean.User;

/**
 * 用户信息更新事件
 */
public class UserInfoUpdateEvent {
    public final User user;

    public UserInfoUpdateEvent(User user) {
        this.user = user;
    }
}
