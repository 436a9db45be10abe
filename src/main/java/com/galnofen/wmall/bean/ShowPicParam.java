/*
 * Carries a list of picture strings and an index into it as a Parcelable. It is filled through
 * setters after the no-argument constructor.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowPicParam implements Parcelable {

    /**
     * PicList : ["string"]
     * Index : 3
     */

    private ArrayList<String> PicList;
    /**
     * Index is stored as given; nothing here checks that it lies within PicList.
     */
    private int Index;

    public ArrayList<String> getPicList() {
        return PicList;
    }

    public void setPicList(ArrayList<String> PicList) {
        this.PicList = PicList;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list before the index, and the Parcel constructor reads them back in that
        // same order.
        dest.writeStringList(this.PicList);
        dest.writeInt(this.Index);
    }

    public ShowPicParam() {
    }

    protected ShowPicParam(Parcel in) {
        // createStringArrayList builds a new ArrayList from the parcel, so the rebuilt object
        // holds its own list.
        this.PicList = in.createStringArrayList();
        this.Index = in.readInt();
    }

    public static final Parcelable.Creator<ShowPicParam> CREATOR = new Parcelable.Creator<ShowPicParam>() {
        @Override
        public ShowPicParam createFromParcel(Parcel source) {
            return new ShowPicParam(source);
        }

        @Override
        public ShowPicParam[] newArray(int size) {
            return new ShowPicParam[size];
        }
    };
}
