/*
 * Holds an ad category's id, name and sort key, and lets it pass between Android components
 * through a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order (int, String, int), because a Parcel stores values by position, with no names.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdCategory implements Parcelable {
    /**
     * 文案分类id
     */
    private int copywritingCategoryId;

    /**
     * 类型名称
     */
    private String name;

    /**
     * 排序
     */
    private int orderBy;


    public int getCopywritingCategoryId() {
        return copywritingCategoryId;
    }

    public void setCopywritingCategoryId(int copywritingCategoryId) {
        this.copywritingCategoryId = copywritingCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.copywritingCategoryId);
        dest.writeString(this.name);
        dest.writeInt(this.orderBy);
    }

    public AdCategory() {
    }

    protected AdCategory(Parcel in) {
        this.copywritingCategoryId = in.readInt();
        this.name = in.readString();
        this.orderBy = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays when
     * unparcelling. Removing or renaming it breaks reading AdCategory from a Parcel.
     */
    public static final Parcelable.Creator<AdCategory> CREATOR = new Parcelable.Creator<AdCategory>() {
        @Override
        public AdCategory createFromParcel(Parcel source) {
            return new AdCategory(source);
        }

        @Override
        public AdCategory[] newArray(int size) {
            return new AdCategory[size];
        }
    };
}
