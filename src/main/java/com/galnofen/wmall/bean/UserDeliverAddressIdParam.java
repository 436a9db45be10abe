/*
 * Names one delivery address of one user by the two ids.
 */
package com.galnofen.wmall.bean;

public class UserDeliverAddressIdParam {
    private int userId;
    private int addressId;

    public UserDeliverAddressIdParam(int userId, int addressId) {
        this.userId = userId;
        this.addressId = addressId;
    }
}
