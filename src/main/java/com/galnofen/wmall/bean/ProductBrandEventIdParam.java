/*
 * Wraps a single brand event id as a Parcelable parameter object. Its only public constructor
 * takes the id, and the Parcel constructor reads back the one int that writeToParcel writes.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductBrandEventIdParam implements Parcelable {
    private int brandEventId;

    /**
     * There is no public no-argument constructor, so callers must supply the id when creating the
     * object.
     */
    public ProductBrandEventIdParam(int brandEventId) {
        this.brandEventId = brandEventId;
    }

    public int getBrandEventId() {
        return brandEventId;
    }

    public void setBrandEventId(int brandEventId) {
        this.brandEventId = brandEventId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.brandEventId);
    }

    /**
     * Reads the single int written by writeToParcel. It is reached through CREATOR.
     */
    protected ProductBrandEventIdParam(Parcel in) {
        this.brandEventId = in.readInt();
    }

    /**
     * Android uses this CREATOR field to unparcel instances and arrays of this class.
     */
    public static final Creator<ProductBrandEventIdParam> CREATOR = new Creator<ProductBrandEventIdParam>() {
        @Override
        public ProductBrandEventIdParam createFromParcel(Parcel source) {
            return new ProductBrandEventIdParam(source);
        }

        @Override
        public ProductBrandEventIdParam[] newArray(int size) {
            return new ProductBrandEventIdParam[size];
        }
    };
}
