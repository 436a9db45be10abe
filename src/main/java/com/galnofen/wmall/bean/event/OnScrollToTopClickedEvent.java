package com.galnofen.wmall.bean.event;

/**
 * [广告]二级图标点击后，置顶消息
 */
public class OnScrollToTopClickedEvent {}
