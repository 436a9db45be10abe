/*
 * Carries a lottery order id and a user id as a Parcelable value, so the pair can be passed
 * between Android components and rebuilt through CREATOR.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LotteryDailyPickParam implements Parcelable {
    private int lotteryOrderId;
    private int userId;

    public LotteryDailyPickParam(int lotteryOrderId, int userId) {
        this.lotteryOrderId = lotteryOrderId;
        this.userId = userId;
    }

    public int getLotteryOrderId() {
        return lotteryOrderId;
    }

    public void setLotteryOrderId(int lotteryOrderId) {
        this.lotteryOrderId = lotteryOrderId;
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
        // The write order must match the read order in the Parcel constructor; swapping either
        // side would swap the ids, so (7, 42) would come back as (42, 7).
        dest.writeInt(this.lotteryOrderId);
        dest.writeInt(this.userId);
    }

    public LotteryDailyPickParam() {
    }

    protected LotteryDailyPickParam(Parcel in) {
        this.lotteryOrderId = in.readInt();
        this.userId = in.readInt();
    }

    /**
     * Android unmarshals this class through this static field, which must keep the name CREATOR.
     */
    public static final Parcelable.Creator<LotteryDailyPickParam> CREATOR = new Parcelable.Creator<LotteryDailyPickParam>() {
        @Override
        public LotteryDailyPickParam createFromParcel(Parcel source) {
            return new LotteryDailyPickParam(source);
        }

        @Override
        public LotteryDailyPickParam[] newArray(int size) {
            return new LotteryDailyPickParam[size];
        }
    };
}
