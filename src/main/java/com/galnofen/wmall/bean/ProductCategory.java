/*
 * Forms a category tree in which each node holds its id, icon, name and child nodes of the same
 * type, and the whole tree can pass through a Parcel.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A first-level category with its second-level childs. Kept in Hawk with the category list.
 */
public class ProductCategory implements Parcelable {
    private String productCategoryId;
    private String icon;
    private String name;
    private ArrayList<ProductCategory> childs;

    public ProductCategory(String productCategoryId, String icon, String name, ArrayList<ProductCategory> childs) {
        this.productCategoryId = productCategoryId;
        this.icon = icon;
        this.name = name;
        this.childs = childs;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ProductCategory> getChilds() {
        return childs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productCategoryId);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        // Each child is written by its own writeToParcel, so the whole subtree goes in
        // depth-first. A null childs list reads back as null, not as an empty list, so readers of
        // getChilds must allow for null.
        dest.writeTypedList(this.childs);
    }

    protected ProductCategory(Parcel in) {
        this.productCategoryId = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        // Uses this class's own CREATOR, so reading recurses once per level of nesting, mirroring
        // the write above.
        this.childs = in.createTypedArrayList(ProductCategory.CREATOR);
    }

    public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel source) {
            return new ProductCategory(source);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };
}
