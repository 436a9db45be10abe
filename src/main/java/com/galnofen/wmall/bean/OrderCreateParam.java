/*
 * Holds an order made of cart items. The constructor fixes the user, pay type and address id, and
 * setters later change the pay type or address and attach the item list.
 */
package com.galnofen.wmall.bean;

import java.util.ArrayList;

/**
 * An order made of cart items. deliveryAddressId -1 means that no address is chosen yet.
 */
public class OrderCreateParam {
    private int userId;
    private int payType;
    private int deliveryAddressId;
    /**
     * Null until setOrderItems is called, since the constructor does not set it.
     */
    private ArrayList<OrderItem> orderItems;

    public OrderCreateParam(int userId, int payType, int deliveryAddressId) {
        this.userId = userId;
        this.payType = payType;
        this.deliveryAddressId = deliveryAddressId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public void setDeliveryAddressId(int deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * One cart item (by its id) with the buyer's remark.
     */
    public static class OrderItem {
        private Integer itemId;
        private String remark;

        /**
         * The id is boxed, so a null item id is accepted here.
         */
        public OrderItem(Integer itemId) {
            this.itemId = itemId;
        }

        public Integer getItemId() {
            return itemId;
        }

        /**
         * The remark is the only part that can change after construction; the item id stays fixed.
         */
        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
