/*
 * Holds one article of an ad category and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the four strings in the same order, and
 * Parcel rebuilds the object through CREATOR.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article of an ad category; same shape as ShareArticleItem.
 */
public class AdArticle implements Parcelable {
    /**
     * 文章链接
     */
    private String url;
    /**
     * Gson fills these private fields directly, so each name must match its JSON key.
     */
    private String title;
    private String picPath;
    private String description;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is url, title, picPath, description, and the constructor reads in the same
        // order; writeString also carries null.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.picPath);
        dest.writeString(this.description);
    }

    /**
     * Reads the strings back in the order they were written; swapping two lines would silently
     * swap their fields.
     */
    protected AdArticle(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.picPath = in.readString();
        this.description = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<AdArticle> CREATOR = new Creator<AdArticle>() {
        @Override
        public AdArticle createFromParcel(Parcel source) {
            return new AdArticle(source);
        }

        @Override
        public AdArticle[] newArray(int size) {
            return new AdArticle[size];
        }
    };
}
