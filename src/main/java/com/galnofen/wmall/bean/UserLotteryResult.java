/*
 * Holds one lottery record of the user: order id, status code, status name and a nested
 * LotteryResult. It passes them between Android components as a Parcelable and is filled through
 * setters after the no-argument constructor.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的中奖记录
 */

public class UserLotteryResult implements Parcelable {
    /**
     * LotteryOrderId : 1
     * Status : 0
     * StatusCName : 中奖状态
     * Lottery : {"LotteryId":1,"Name":"淘宝天猫5元红包","Pic":"string","WinAmount":0,"IsLottery":true}
     */

    private int lotteryOrderId;
    private int status;
    private String statusCName;
    /**
     * The nested result is kept as its own Parcelable rather than flattened into this class.
     */
    private LotteryResult lottery;

    public int getLotteryOrderId() {
        return lotteryOrderId;
    }

    public void setLotteryOrderId(int LotteryOrderId) {
        this.lotteryOrderId = LotteryOrderId;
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

    public void setStatusCName(String StatusCName) {
        this.statusCName = StatusCName;
    }

    public LotteryResult getLottery() {
        return lottery;
    }

    public void setLottery(LotteryResult lottery) {
        this.lottery = lottery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lotteryOrderId);
        dest.writeInt(this.status);
        dest.writeString(this.statusCName);
        // writeParcelable records the nested object's class name before its data. It also accepts
        // a null lottery, which reads back as null.
        dest.writeParcelable(this.lottery, flags);
    }

    public UserLotteryResult() {
    }

    protected UserLotteryResult(Parcel in) {
        this.lotteryOrderId = in.readInt();
        this.status = in.readInt();
        this.statusCName = in.readString();
        // The LotteryResult class loader lets the framework find that class when it rebuilds the
        // nested object. This read must stay last to match writeToParcel.
        this.lottery = in.readParcelable(LotteryResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserLotteryResult> CREATOR = new Parcelable.Creator<UserLotteryResult>() {
        @Override
        public UserLotteryResult createFromParcel(Parcel source) {
            return new UserLotteryResult(source);
        }

        @Override
        public UserLotteryResult[] newArray(int size) {
            return new UserLotteryResult[size];
        }
    };
}
