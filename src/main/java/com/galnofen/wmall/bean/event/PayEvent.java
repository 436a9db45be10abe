package com.galnofen.wmall.bean.event;

/**
 * 支付结果事件
 */
public class PayEvent {
}
