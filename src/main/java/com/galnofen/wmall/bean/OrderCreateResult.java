/*
 * Holds an order id and two totals in the shape of the sample object below, and can travel in a
 * Parcel. There are no setters, so in the shown code the fields are assigned only by the Parcel
 * constructor and otherwise stay 0. The getter names differ from the fields: getOriginalAmount
 * returns totalProductAmount and getActualAmount returns totalActualAmount. The write and read
 * sequences are long, double, double, in the same order.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/*
 {"totalProductAmount":128.00,"orderId":1001395,"totalActualAmount":200.00}
 */

public class OrderCreateResult implements Parcelable {
    private long orderId;
    private double totalProductAmount;
    private double totalActualAmount;

    public long getOrderId() {
        return orderId;
    }

    public double getOriginalAmount() {
        return totalProductAmount;
    }

    public double getActualAmount() {
        return totalActualAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderId);
        dest.writeDouble(this.totalProductAmount);
        dest.writeDouble(this.totalActualAmount);
    }

    public OrderCreateResult() {
    }

    protected OrderCreateResult(Parcel in) {
        this.orderId = in.readLong();
        this.totalProductAmount = in.readDouble();
        this.totalActualAmount = in.readDouble();
    }

    public static final Creator<OrderCreateResult> CREATOR = new Creator<OrderCreateResult>() {
        @Override
        public OrderCreateResult createFromParcel(Parcel source) {
            return new OrderCreateResult(source);
        }

        @Override
        public OrderCreateResult[] newArray(int size) {
            return new OrderCreateResult[size];
        }
    };
}
