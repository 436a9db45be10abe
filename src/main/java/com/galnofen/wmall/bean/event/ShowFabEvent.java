/*
 * Event that tells listeners to show or hide the floating button.
 */
package com.galnofen.wmall.bean.event;

/**
 * [广告]悬浮按钮切换事件
 */
public class ShowFabEvent {

    public boolean show;

    public ShowFabEvent(boolean show) {
        this.show = show;
    }
}
