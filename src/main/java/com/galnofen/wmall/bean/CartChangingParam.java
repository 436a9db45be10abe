package com.galnofen.wmall.bean;

/**
 * Deletes a cart item, or changes its quantity by num (+1 or -1).
 */
public class CartChangingParam {
    private int userId;
    private Integer itemId;
    private int num;

    public CartChangingParam(int userId, Integer itemId) {
        this.userId = userId;
        this.itemId = itemId;
    }

    public CartChangingParam(int userId, Integer itemId, int num) {
        this.userId = userId;
        this.itemId = itemId;
        this.num = num;
    }
}
