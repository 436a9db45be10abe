/*
 * Holds the two ad lists for a query, the top carousel ads and the recommended ads. It moves them
 * through a Parcel as typed lists of AdItem.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdQueryResult implements Parcelable {
    //	首页轮播广告位
    private ArrayList<AdItem> topScrollAdv;

    //	推荐广告位
    private ArrayList<AdItem> recommendAdv;

    public ArrayList<AdItem> getRecommendAdv() {
        return recommendAdv;
    }

    public ArrayList<AdItem> getTopScrollAdv() {
        return topScrollAdv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList below
        // reads that back as null, so either list may be null. Both lists must be read in the
        // order they are written.
        dest.writeTypedList(this.topScrollAdv);
        dest.writeTypedList(this.recommendAdv);
    }

    public AdQueryResult() {
    }

    protected AdQueryResult(Parcel in) {
        this.topScrollAdv = in.createTypedArrayList(AdItem.CREATOR);
        this.recommendAdv = in.createTypedArrayList(AdItem.CREATOR);
    }

    public static final Parcelable.Creator<AdQueryResult> CREATOR = new Parcelable.Creator<AdQueryResult>() {
        @Override
        public AdQueryResult createFromParcel(Parcel source) {
            return new AdQueryResult(source);
        }

        @Override
        public AdQueryResult[] newArray(int size) {
            return new AdQueryResult[size];
        }
    };
}
