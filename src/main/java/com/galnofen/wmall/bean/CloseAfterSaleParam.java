/*
 * Holds the user id, after-sale id and optional remark sent to close an after-sale request, and
 * passes them between Android components as a Parcelable, written and read in the order userId,
 * afterSaleId, remark.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseAfterSaleParam  implements Parcelable{

    private int userId;
    private long afterSaleId;
    private String remark;


    /**
     * The two-argument form leaves remark null; writeString and readString carry that null through
     * a Parcel.
     */
    public CloseAfterSaleParam(int userId, long afterSaleId) {
        this(userId,afterSaleId,null);
    }

    public CloseAfterSaleParam(int userId, long afterSaleId, String remark) {
        this.userId = userId;
        this.afterSaleId = afterSaleId;
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getAfterSaleId() {
        return afterSaleId;
    }

    public void setAfterSaleId(int afterSaleId) {
        this.afterSaleId = afterSaleId;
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
        dest.writeInt(this.userId);
        dest.writeLong(this.afterSaleId);
        dest.writeString(this.remark);
    }

    /**
     * Reads in the same order as writeToParcel; changing one without the other misreads the long
     * and the string.
     */
    protected CloseAfterSaleParam(Parcel in) {
        this.userId = in.readInt();
        this.afterSaleId = in.readLong();
        this.remark = in.readString();
    }

    /**
     * Android finds this field by its name CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<CloseAfterSaleParam> CREATOR = new Creator<CloseAfterSaleParam>() {
        @Override
        public CloseAfterSaleParam createFromParcel(Parcel source) {
            return new CloseAfterSaleParam(source);
        }

        @Override
        public CloseAfterSaleParam[] newArray(int size) {
            return new CloseAfterSaleParam[size];
        }
    };
}
