/*
 * Pairs a user id with a product apply id as a Parcelable parameter object. The public constructor
 * requires both values, and the Parcel constructor reads the two ints back in the order
 * writeToParcel wrote them: userId first, then productApplyId.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductCollectionParam implements Parcelable {

    private int userId;
    private int productApplyId;

    /**
     * There is no no-argument constructor, so both ids must be supplied when the object is
     * created.
     */
    public ProductCollectionParam(int userId, int productApplyId) {
        this.userId = userId;
        this.productApplyId = productApplyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductApplyId() {
        return productApplyId;
    }

    public void setProductApplyId(int productApplyId) {
        this.productApplyId = productApplyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.productApplyId);
    }

    /**
     * Reads in the same order as writeToParcel. It is protected and is reached through CREATOR.
     */
    protected ProductCollectionParam(Parcel in) {
        this.userId = in.readInt();
        this.productApplyId = in.readInt();
    }

    /**
     * Android uses this CREATOR field to rebuild instances and arrays of this class from a Parcel.
     */
    public static final Creator<ProductCollectionParam> CREATOR = new Creator<ProductCollectionParam>() {
        @Override
        public ProductCollectionParam createFromParcel(Parcel source) {
            return new ProductCollectionParam(source);
        }

        @Override
        public ProductCollectionParam[] newArray(int size) {
            return new ProductCollectionParam[size];
        }
    };
}
