/*
 * Pairs the default link and the article list, which have no setters, with three text fields that
 * do, and carries all five through a Parcel so that values set later survive being parcelled.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What a product is shared with: its default link and the articles that feature it. The product
 * screen fills title, description and imgUrl from the product itself.
 */
public class ShareArticleResult implements Parcelable {
    private String defaultUrl;
    private ArrayList<ShareArticleItem> articles;
    private String title;
    private String description;
    private String imgUrl;

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public ArrayList<ShareArticleItem> getArticles() {
        return articles;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: defaultUrl, articles, title, description, imgUrl. The Parcel constructor reads
        // the same order, so a new field must go into the same place in both.
        dest.writeString(this.defaultUrl);
        // Each article is written by ShareArticleItem's own parcelling; a null list comes back as
        // null.
        dest.writeTypedList(this.articles);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imgUrl);
    }

    protected ShareArticleResult(Parcel in) {
        this.defaultUrl = in.readString();
        this.articles = in.createTypedArrayList(ShareArticleItem.CREATOR);
        this.title = in.readString();
        this.description = in.readString();
        this.imgUrl = in.readString();
    }

    public static final Creator<ShareArticleResult> CREATOR = new Creator<ShareArticleResult>() {
        @Override
        public ShareArticleResult createFromParcel(Parcel source) {
            return new ShareArticleResult(source);
        }

        @Override
        public ShareArticleResult[] newArray(int size) {
            return new ShareArticleResult[size];
        }
    };
}
