/*
 * Carries one product line's id, name, picture, count and unit price through a Parcel. It has no
 * public constructor, so CREATOR and the Parcel constructor are the only shown ways to make one.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product line of a store order (ChildOrders). Parcelable, because ChildOrders writes its list
 * with Parcel.writeList.
 */
public class OrderProduct implements Parcelable {
    private int productApplyId;
    private String productName;
    private String productPic;
    private int num;
    private double price;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productApplyId);
        dest.writeString(this.productName);
        dest.writeString(this.productPic);
        dest.writeInt(this.num);
        dest.writeDouble(this.price);
    }

    protected OrderProduct(Parcel in) {
        this.productApplyId = in.readInt();
        this.productName = in.readString();
        this.productPic = in.readString();
        this.num = in.readInt();
        this.price = in.readDouble();
    }

    public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
        @Override
        public OrderProduct createFromParcel(Parcel source) {
            return new OrderProduct(source);
        }

        @Override
        public OrderProduct[] newArray(int size) {
            return new OrderProduct[size];
        }
    };
}
