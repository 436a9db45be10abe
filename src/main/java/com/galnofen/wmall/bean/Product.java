/*
 * Holds a product's id, title, both prices and picture. It is built either from a ProductDetail or
 * from a Parcel and is read only through getters afterwards, since it has no setters.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product as the lists show it. Also kept in the browsing history (Hawk "BROWSER_HISTORY").
 */
public class Product implements Parcelable {
    private int productApplyId;
    private String title;
    private double originalPrice;
    private double price;
    private String showPic;

    /**
     * The history entry of a viewed product.
     */
    public Product(ProductDetail productDetail) {
        // Copies from the detail, mapping productName to title and productPic to showPic; the
        // detail must not be null.
        this.productApplyId = productDetail.getProductApplyId();
        this.title = productDetail.getProductName();
        this.originalPrice = productDetail.getOriginalPrice();
        this.price = productDetail.getPrice();
        this.showPic = productDetail.getProductPic();
    }

    public int getProductApplyId() {
        return productApplyId;
    }

    public String getTitle() {
        return title;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getShowPic() {
        return showPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productApplyId);
        dest.writeString(this.title);
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.price);
        dest.writeString(this.showPic);
    }

    protected Product(Parcel in) {
        this.productApplyId = in.readInt();
        this.title = in.readString();
        this.originalPrice = in.readDouble();
        this.price = in.readDouble();
        this.showPic = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
