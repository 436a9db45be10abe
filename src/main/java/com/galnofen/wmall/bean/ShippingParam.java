/*
 * Holds the user, after-sale id, courier and tracking number for a shipment record and passes them
 * between Android components as a Parcelable. CREATOR is the hook Android calls to rebuild an
 * instance from the parcel that writeToParcel produced.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShippingParam implements Parcelable {

    /**
     * userId : 0
     * afterSaleId : 0
     * couriers : string
     * trackNo : string
     */
    private int userId;
    private long afterSaleId;
    private String couriers;
    private String trackNo;

    /**
     * afterSaleId arrives as a boxed Long and is unboxed into the long field, so passing null
     * throws NullPointerException.
     */
    public ShippingParam(int userId,Long afterSaleId,String couriers,String TrackNo) {

        this.userId=userId;
        this.afterSaleId=afterSaleId;
        this.couriers=couriers;
        this.trackNo=TrackNo;
    }

    public long getAfterSaleId() {
        return afterSaleId;
    }

    public void setAfterSaleId(long afterSaleId) {
        this.afterSaleId = afterSaleId;
    }

    public String getCouriers() {
        return couriers;
    }

    public void setCouriers(String couriers) {
        this.couriers = couriers;
    }

    public String getTrackNo() {
        return trackNo;
    }

    public void setTrackNo(String trackNo) {
        this.trackNo = trackNo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, int, long, string, string, is the format that the Parcel
        // constructor reads back.
        dest.writeInt(this.userId);
        dest.writeLong(this.afterSaleId);
        dest.writeString(this.couriers);
        dest.writeString(this.trackNo);
    }

    /**
     * Mirrors writeToParcel read for read; reordering only one side shifts every later value into
     * the wrong field.
     */
    protected ShippingParam(Parcel in) {
        this.userId = in.readInt();
        this.afterSaleId = in.readLong();
        this.couriers = in.readString();
        this.trackNo = in.readString();
    }

    public static final Creator<ShippingParam> CREATOR = new Creator<ShippingParam>() {
        @Override
        public ShippingParam createFromParcel(Parcel source) {
            return new ShippingParam(source);
        }

        @Override
        public ShippingParam[] newArray(int size) {
            return new ShippingParam[size];
        }
    };
}
