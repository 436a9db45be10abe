/*
 * Carries four per-status order counts (awaiting payment, awaiting delivery, shipped, after-sale)
 * and can cross Android component boundaries as a Parcel. There are only getters, so an instance
 * built with the public constructor holds zeros until it is filled some other way, and the Parcel
 * constructor must read the four ints in the order writeToParcel wrote them.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatusNum implements Parcelable {
    private int waitPay;
    private int waitDelivery;
    private int shipped;
    private int afterSale;

    public int getWaitPay() {
        return waitPay;
    }

    public int getWaitDelivery() {
        return waitDelivery;
    }

    public int getShipped() {
        return shipped;
    }

    public int getAfterSale() {
        return afterSale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.waitPay);
        dest.writeInt(this.waitDelivery);
        dest.writeInt(this.shipped);
        dest.writeInt(this.afterSale);
    }

    public OrderStatusNum() {
    }

    protected OrderStatusNum(Parcel in) {
        this.waitPay = in.readInt();
        this.waitDelivery = in.readInt();
        this.shipped = in.readInt();
        this.afterSale = in.readInt();
    }

    /**
     * Android uses this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<OrderStatusNum> CREATOR = new Creator<OrderStatusNum>() {
        @Override
        public OrderStatusNum createFromParcel(Parcel source) {
            return new OrderStatusNum(source);
        }

        @Override
        public OrderStatusNum[] newArray(int size) {
            return new OrderStatusNum[size];
        }
    };
}
