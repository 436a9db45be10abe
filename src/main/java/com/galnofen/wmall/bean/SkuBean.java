/*
 * Holds a colour and size pair fixed at construction and passes it through a Parcel.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chosen colour and size of a product; either may be null when the product has no such
 * choice.
 */
public class SkuBean implements Parcelable {
    private String color;
    private String size;

    public SkuBean(String color, String size) {
        this.color = color;
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a product with no colour or no size still parcels. color
        // goes first and size second, matching the reads below.
        dest.writeString(this.color);
        dest.writeString(this.size);
    }

    protected SkuBean(Parcel in) {
        this.color = in.readString();
        this.size = in.readString();
    }

    public static final Creator<SkuBean> CREATOR = new Creator<SkuBean>() {
        @Override
        public SkuBean createFromParcel(Parcel source) {
            return new SkuBean(source);
        }

        @Override
        public SkuBean[] newArray(int size) {
            return new SkuBean[size];
        }
    };
}
