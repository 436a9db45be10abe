/*
 * Describes one colour and size variant of a product, with its prices, stock, article number and
 * sales counts, and parcels these eight fields in declaration order. The class offers only
 * getters, so within it the fields are filled only by the Parcel constructor. ProductDetail
 * rebuilds lists of this type through its CREATOR.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductSku implements Parcelable {
    /**
     * 颜色
     */
    private String color;
    /**
     * 尺码
     */
    private String size;
    /**
     * 原价
     */
    private double originalPrice;
    /**
     * 售价
     */
    private double price;
    /**
     * 库存
     */
    private int num;
    /**
     * 商品编号
     */
    private String artNO;
    /**
     * 销量
     */
    private int saleCount;
    /**
     * sku已付款数量
     */
    private int payNum;

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public String getArtNO() {
        return artNO;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getPayNum() {
        return payNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings, two doubles and three ints are written in a fixed sequence, and the
        // constructor below must read the same sequence. Reading a value of the wrong type at any
        // position misreads every field after it.
        dest.writeString(this.color);
        dest.writeString(this.size);
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.price);
        dest.writeInt(this.num);
        dest.writeString(this.artNO);
        dest.writeInt(this.saleCount);
        dest.writeInt(this.payNum);
    }

    /**
     * Leaves all fields at their defaults: null strings, 0.0 prices and 0 counts.
     */
    public ProductSku() {
    }

    protected ProductSku(Parcel in) {
        this.color = in.readString();
        this.size = in.readString();
        this.originalPrice = in.readDouble();
        this.price = in.readDouble();
        this.num = in.readInt();
        this.artNO = in.readString();
        this.saleCount = in.readInt();
        this.payNum = in.readInt();
    }

    /**
     * ProductDetail passes this to createTypedArrayList to rebuild skuList.
     */
    public static final Parcelable.Creator<ProductSku> CREATOR = new Parcelable.Creator<ProductSku>() {
        @Override
        public ProductSku createFromParcel(Parcel source) {
            return new ProductSku(source);
        }

        @Override
        public ProductSku[] newArray(int size) {
            return new ProductSku[size];
        }
    };
}
