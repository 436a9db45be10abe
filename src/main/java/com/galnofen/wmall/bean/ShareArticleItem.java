/*
 * Holds a shareable article's link, title, picture path, description and date, and parcels them in
 * that order. Its fields are exposed only through getters.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ShareArticleItem implements Parcelable {
    /**
     * 分享链接
     */
    private String url;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享图片路径
     */
    private String picPath;
    /**
     * 描述
     */
    private String description;
    /**
     * 添加日期
     */
    private Date addDate;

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

    public Date getAddDate() {
        return addDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.picPath);
        dest.writeString(this.description);
        // The date travels as epoch milliseconds, with -1 standing for null. A Date whose time is
        // exactly -1 would therefore also come back null.
        dest.writeLong(this.addDate != null ? this.addDate.getTime() : -1);
    }

    /**
     * Leaves all five fields null. Within this class, only the Parcel constructor fills them.
     */
    public ShareArticleItem() {
    }

    /**
     * Reads four strings and then the date long, matching the order in writeToParcel.
     */
    protected ShareArticleItem(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.picPath = in.readString();
        this.description = in.readString();
        long tmpAddDate = in.readLong();
        // For example, a written value of 1000 becomes new Date(1000), while -1 becomes null.
        this.addDate = tmpAddDate == -1 ? null : new Date(tmpAddDate);
    }

    public static final Parcelable.Creator<ShareArticleItem> CREATOR = new Parcelable.Creator<ShareArticleItem>() {
        @Override
        public ShareArticleItem createFromParcel(Parcel source) {
            return new ShareArticleItem(source);
        }

        @Override
        public ShareArticleItem[] newArray(int size) {
            return new ShareArticleItem[size];
        }
    };
}
