package com.galnofen.wmall.bean;

/**
 * addressId, when given, is the delivery address the express fees are reckoned for.
 */
public class CartQueryParam {
    private int userId;
    private Integer addressId;

    public CartQueryParam(int userId) {
        this.userId = userId;
    }

    public CartQueryParam(int userId, int addressId) {
        this.userId = userId;
        this.addressId = addressId;
    }
}
