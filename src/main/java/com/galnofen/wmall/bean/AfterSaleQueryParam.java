/*
 * Carries the filters for an after-sale query: the user id, an optional status, and an optional
 * start and end date. The shorter constructors all forward to the four-argument one. They fill in
 * the constant Enums.AfterSaleStatus.undefined when no status is given and null when no dates are
 * given. The object can also be written to a Parcel and rebuilt from it.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AfterSaleQueryParam implements Parcelable {

    /**
     * 客户编号
     */
    private int userId;
    /**
     * 售后状态
     */
    private int status;
    /**
     * 查询的起止时间
     */
    private Date sDate;
    private Date eDate;

    public AfterSaleQueryParam(int userId) {
        // Leaves the status as undefined and, through the next constructor, both dates null.
        this(userId, Enums.AfterSaleStatus.undefined);
    }

    public AfterSaleQueryParam(int userId, int status) {
        this(userId, status, null, null);
    }

    /**
     * Builds a date-range query with no status filter.
     */
    public AfterSaleQueryParam(int userId, Date sDate, Date eDate) {
        this(userId, Enums.AfterSaleStatus.undefined, sDate, eDate);
    }

    public AfterSaleQueryParam(int userId, int status, Date sDate, Date eDate) {
        this.userId = userId;
        this.status = status;
        this.sDate = sDate;
        this.eDate = eDate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getsDate() {
        return sDate;
    }

    public void setsDate(Date sDate) {
        this.sDate = sDate;
    }

    public Date geteDate() {
        return eDate;
    }

    public void seteDate(Date eDate) {
        this.eDate = eDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.status);
        // Each date is written as epoch milliseconds, or -1 when null. The Parcel constructor
        // reads them in the same order, start then end, and turns -1 back into null.
        dest.writeLong(this.sDate != null ? this.sDate.getTime() : -1);
        dest.writeLong(this.eDate != null ? this.eDate.getTime() : -1);
    }

    protected AfterSaleQueryParam(Parcel in) {
        this.userId = in.readInt();
        this.status = in.readInt();
        long tmpSDate = in.readLong();
        this.sDate = tmpSDate == -1 ? null : new Date(tmpSDate);
        long tmpEDate = in.readLong();
        this.eDate = tmpEDate == -1 ? null : new Date(tmpEDate);
    }

    public static final Parcelable.Creator<AfterSaleQueryParam> CREATOR = new Parcelable.Creator<AfterSaleQueryParam>() {
        @Override
        public AfterSaleQueryParam createFromParcel(Parcel source) {
            return new AfterSaleQueryParam(source);
        }

        @Override
        public AfterSaleQueryParam[] newArray(int size) {
            return new AfterSaleQueryParam[size];
        }
    };
}
