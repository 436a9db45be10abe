/*
 * Holds a lottery summary as a Parcelable: the product, the effective, expiry and announcement
 * dates, prize and join counts, and a status code with its display name. writeToParcel and the
 * Parcel constructor handle all eleven fields in the same sequence, with dates as epoch
 * milliseconds and -1 standing for null. This sequence and encoding match the
 * lotteryId-to-statusCName stretch of LotteryDetail.LotteryBean, but the two full parcels differ,
 * so neither can be read as the other.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class LotteryResult implements Parcelable {

    private int lotteryId;
    private String productName;
    private double productPrice;
    private String productPic;
    private Date effectDate;
    private Date expireDate;
    private Date announcedDate;
    private int prizeCount;
    private int joinCount;
    /**
     * setStatus leaves statusCName as it is; the two fields are set and parcelled independently.
     */
    private int status;
    private String statusCName;

    public int getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(int lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public Date getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public Date getAnnouncedDate() {
        return announcedDate;
    }

    public void setAnnouncedDate(Date announcedDate) {
        this.announcedDate = announcedDate;
    }

    public int getPrizeCount() {
        return prizeCount;
    }

    public void setPrizeCount(int prizeCount) {
        this.prizeCount = prizeCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusCName() {
        return statusCName;
    }

    public void setStatusCName(String statusCName) {
        this.statusCName = statusCName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lotteryId);
        dest.writeString(this.productName);
        dest.writeDouble(this.productPrice);
        dest.writeString(this.productPic);
        // A null date becomes -1. For example, a null announcedDate writes -1, and a Date of
        // 86400000 ms writes 86400000. Because -1 is the null marker, a Date whose getTime() is -1
        // reads back as null.
        dest.writeLong(this.effectDate != null ? this.effectDate.getTime() : -1);
        dest.writeLong(this.expireDate != null ? this.expireDate.getTime() : -1);
        dest.writeLong(this.announcedDate != null ? this.announcedDate.getTime() : -1);
        dest.writeInt(this.prizeCount);
        dest.writeInt(this.joinCount);
        dest.writeInt(this.status);
        dest.writeString(this.statusCName);
    }

    public LotteryResult() {
    }

    /**
     * Reads in exactly the sequence writeToParcel uses. A field inserted on one side only throws
     * every later read out of line.
     */
    protected LotteryResult(Parcel in) {
        this.lotteryId = in.readInt();
        this.productName = in.readString();
        this.productPrice = in.readDouble();
        this.productPic = in.readString();
        // Each date long is held in a temporary so that -1 turns back into null rather than into a
        // Date one millisecond before the epoch.
        long tmpEffectDate = in.readLong();
        this.effectDate = tmpEffectDate == -1 ? null : new Date(tmpEffectDate);
        long tmpExpireDate = in.readLong();
        this.expireDate = tmpExpireDate == -1 ? null : new Date(tmpExpireDate);
        long tmpAnnouncedDate = in.readLong();
        this.announcedDate = tmpAnnouncedDate == -1 ? null : new Date(tmpAnnouncedDate);
        this.prizeCount = in.readInt();
        this.joinCount = in.readInt();
        this.status = in.readInt();
        this.statusCName = in.readString();
    }

    /**
     * Android unmarshals LotteryResult through this field, so it must stay public static final and
     * named CREATOR.
     */
    public static final Parcelable.Creator<LotteryResult> CREATOR = new Parcelable.Creator<LotteryResult>() {
        @Override
        public LotteryResult createFromParcel(Parcel source) {
            return new LotteryResult(source);
        }

        @Override
        public LotteryResult[] newArray(int size) {
            return new LotteryResult[size];
        }
    };
}
