/*
 * Carries the user id and ad category id for an ad query. It can be written to a Parcel and read
 * back, in that field order.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdQueryParam implements Parcelable {
    /**
     * Boxed so it may be null.
     */
    private Integer userId;

    //	广告分类
    private int copywritingCategoryId;

    public AdQueryParam(Integer userId, int copywritingCategoryId) {
        this.userId = userId;
        this.copywritingCategoryId = copywritingCategoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value's type, so a null userId survives the round trip, which a
        // plain writeInt could not carry.
        dest.writeValue(this.userId);
        dest.writeInt(this.copywritingCategoryId);
    }

    protected AdQueryParam(Parcel in) {
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.copywritingCategoryId = in.readInt();
    }

    public static final Parcelable.Creator<AdQueryParam> CREATOR = new Parcelable.Creator<AdQueryParam>() {
        @Override
        public AdQueryParam createFromParcel(Parcel source) {
            return new AdQueryParam(source);
        }

        @Override
        public AdQueryParam[] newArray(int size) {
            return new AdQueryParam[size];
        }
    };
}
