/*
 * Describes one ad picture and how a tap on it is resolved. It passes between screens as a
 * Parcelable with two strings and two ints written in a fixed order.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad picture. adLinkType says what content is: 1 a product id, 3 a web address, 4 the
 * lottery list. adType 2 pages get "/userId" appended for a logged-in user.
 */
public class AdItem implements Parcelable {
    private String pic;
    /**
     * An int left at 0 when the reply omits it, which is none of the link types 1, 3 or 4.
     */
    private int adLinkType;
    private String content;
    private int adType;

    public String getPic() {
        return pic;
    }

    public int getAdLinkType() {
        return adLinkType;
    }

    public String getContent() {
        return content;
    }

    public int getAdType() {
        return adType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String and int writes alternate, and the constructor must read them in the same mixed
        // order or values shift into the wrong fields.
        dest.writeString(this.pic);
        dest.writeInt(this.adLinkType);
        dest.writeString(this.content);
        dest.writeInt(this.adType);
    }

    protected AdItem(Parcel in) {
        this.pic = in.readString();
        this.adLinkType = in.readInt();
        this.content = in.readString();
        this.adType = in.readInt();
    }

    /**
     * Android finds this field by name to rebuild AdItem objects and arrays from a Parcel.
     */
    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel source) {
            return new AdItem(source);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
