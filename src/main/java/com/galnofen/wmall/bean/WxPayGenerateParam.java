/*
 * Carries an order id and a total amount, both set in the constructor, and passes them between
 * Android components as a Parcelable; only the order id has a getter.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WxPayGenerateParam implements Parcelable {
    private long orderId;
    private double totalActualAmount;

    public long getOrderId() {
        return orderId;
    }

    /**
     * There are no setters, so the values given here stay unless the object is rebuilt from a
     * parcel.
     */
    public WxPayGenerateParam(long orderId, double totalActualAmount) {
        this.orderId = orderId;
        this.totalActualAmount = totalActualAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderId);
        // The amount travels as a double after the long id, and the Parcel constructor reads them
        // in that same order.
        dest.writeDouble(this.totalActualAmount);
    }

    protected WxPayGenerateParam(Parcel in) {
        this.orderId = in.readLong();
        this.totalActualAmount = in.readDouble();
    }

    public static final Parcelable.Creator<WxPayGenerateParam> CREATOR = new Parcelable.Creator<WxPayGenerateParam>() {
        @Override
        public WxPayGenerateParam createFromParcel(Parcel source) {
            return new WxPayGenerateParam(source);
        }

        @Override
        public WxPayGenerateParam[] newArray(int size) {
            return new WxPayGenerateParam[size];
        }
    };
}
