package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One colour of a product with its picture. available is not sent by the server: the product
 * screen sets it to the pieces left in that colour.
 */
public class ProductColorSKU implements Parcelable {
    private String color;
    private String pic;
    private int available;

    public String getColor() {
        return color;
    }

    public String getPic() {
        return pic;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.color);
        dest.writeString(this.pic);
        dest.writeInt(this.available);
    }

    protected ProductColorSKU(Parcel in) {
        this.color = in.readString();
        this.pic = in.readString();
        this.available = in.readInt();
    }

    public static final Creator<ProductColorSKU> CREATOR = new Creator<ProductColorSKU>() {
        @Override
        public ProductColorSKU createFromParcel(Parcel source) {
            return new ProductColorSKU(source);
        }

        @Override
        public ProductColorSKU[] newArray(int size) {
            return new ProductColorSKU[size];
        }
    };
}
