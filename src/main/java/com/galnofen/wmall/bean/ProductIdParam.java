/*
 * Wraps a product apply id and an optional user id for parcelling. The int is written first, then
 * the nullable Integer, and the Parcel constructor reads them back in that order.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductIdParam implements Parcelable {
    private int productApplyId;
    private Integer userId;

    public ProductIdParam(int productApplyId, Integer userId) {
        this.productApplyId = productApplyId;
        this.userId = userId;
    }

    /**
     * Leaves userId null, which writeValue carries as null rather than as 0.
     */
    public ProductIdParam(int productApplyId) {
        this.productApplyId = productApplyId;
    }

    public int getProductApplyId() {
        return productApplyId;
    }

    public void setProductApplyId(int productApplyId) {
        this.productApplyId = productApplyId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productApplyId);
        // writeValue tags the value's type, so a null userId survives the round trip, which
        // writeInt could not do.
        dest.writeValue(this.userId);
    }

    protected ProductIdParam(Parcel in) {
        this.productApplyId = in.readInt();
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * There is no public no-argument constructor, so instances come from the two public
     * constructors or from this CREATOR.
     */
    public static final Parcelable.Creator<ProductIdParam> CREATOR = new Parcelable.Creator<ProductIdParam>() {
        @Override
        public ProductIdParam createFromParcel(Parcel source) {
            return new ProductIdParam(source);
        }

        @Override
        public ProductIdParam[] newArray(int size) {
            return new ProductIdParam[size];
        }
    };
}
