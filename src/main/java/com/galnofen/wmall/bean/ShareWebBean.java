/*
 * Holds four strings fixed by the constructor and carries them through a Parcel. There are no
 * setters, so a changed value needs a new instance.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web page to share: its address, title, description and picture.
 */
public class ShareWebBean implements Parcelable {
    private String url;
    private String title;
    private String description;
    private String img;

    public ShareWebBean(String url, String title, String description, String img) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are strings, so a mismatch between this order and the read order below
        // would raise no error and would only swap values, for example url with title.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.img);
    }

    protected ShareWebBean(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.img = in.readString();
    }

    public static final Creator<ShareWebBean> CREATOR = new Creator<ShareWebBean>() {
        @Override
        public ShareWebBean createFromParcel(Parcel source) {
            return new ShareWebBean(source);
        }

        @Override
        public ShareWebBean[] newArray(int size) {
            return new ShareWebBean[size];
        }
    };
}
