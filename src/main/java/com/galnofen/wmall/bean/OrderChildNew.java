/*
 * Holds one store's name and its order lines and can travel in a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order: the store name first, then the
 * typed list.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The part of an order that one store delivers, with its order lines.
 */
public class OrderChildNew implements Parcelable {
    private String storeName;
    private ArrayList<OrderProductNew> orderDetail;

    public String getStoreName() {
        return storeName;
    }

    public ArrayList<OrderProductNew> getOrderDetail() {
        return orderDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeName);
        dest.writeTypedList(this.orderDetail);
    }

    protected OrderChildNew(Parcel in) {
        this.storeName = in.readString();
        // The lines come back through OrderProductNew.CREATOR; a null list written by
        // writeTypedList reads back as null.
        this.orderDetail = in.createTypedArrayList(OrderProductNew.CREATOR);
    }

    public static final Creator<OrderChildNew> CREATOR = new Creator<OrderChildNew>() {
        @Override
        public OrderChildNew createFromParcel(Parcel source) {
            return new OrderChildNew(source);
        }

        @Override
        public OrderChildNew[] newArray(int size) {
            return new OrderChildNew[size];
        }
    };
}
