package com.galnofen.wmall.bean;

/**
 * cancelReason is sent only when an order is cancelled.
 */
public class OrderIdParam {
    private String cancelReason;
    private int userId;
    private long orderId;

    public OrderIdParam(int userId, long orderId) {
        this(null, userId, orderId);
    }

    public OrderIdParam(String cancelReason, int userId, long orderId) {
        this.cancelReason = cancelReason;
        this.userId = userId;
        this.orderId = orderId;
    }
}
