/*
 * Pairs a user id with a list of order ids, both fixed at construction.
 */
package com.galnofen.wmall.bean;

import java.util.ArrayList;

public class OrderIdListParam {
    private int userId;
    private ArrayList<Long> orderIds;

    public OrderIdListParam(int userId, ArrayList<Long> orderIds) {
        this.userId = userId;
        this.orderIds = orderIds;
    }
}
