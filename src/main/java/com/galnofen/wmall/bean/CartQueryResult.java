/*
 * One store's share of the cart query, parcelled with its CartItem lines and its money totals.
 * writeToParcel and the Parcel constructor mirror each other field by field. The products list is
 * written as a typed list and rebuilt through CartItem.CREATOR, so its elements must stay
 * CartItem.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The cart lines of one store with the store's totals.
 */
public class CartQueryResult implements Parcelable {
    private int storeId;
    private String storeName;
    /**
     * Null when the reply omits it; the parcel round trip keeps it null.
     */
    private ArrayList<CartItem> products;
    /**
     * 商品金额
     */
    private double totalPrice;
    /**
     * 应付金额
     */
    private double totalAmount;
    /**
     * Express fees for this store, reckoned for the CartQueryParam addressId when one was sent.
     */
    private double totalExpressAmount;
    private double eventDiscountAmount;
    private double totalOriginalAmount;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public ArrayList<CartItem> getProducts() {
        return products;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalExpressAmount() {
        return totalExpressAmount;
    }

    public double getEventDiscountAmount() {
        return eventDiscountAmount;
    }

    public double getTotalOriginalAmount() {
        return totalOriginalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        // writeTypedList writes the length and then each item; a null list is written as -1.
        dest.writeTypedList(this.products);
        // The five doubles follow in declaration order. They share one type, so reordering only
        // one side would swap amounts without any error.
        dest.writeDouble(this.totalPrice);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.totalExpressAmount);
        dest.writeDouble(this.eventDiscountAmount);
        dest.writeDouble(this.totalOriginalAmount);
    }

    protected CartQueryResult(Parcel in) {
        this.storeId = in.readInt();
        this.storeName = in.readString();
        // createTypedArrayList returns null for the -1 marker and otherwise builds each line with
        // CartItem.CREATOR.
        this.products = in.createTypedArrayList(CartItem.CREATOR);
        this.totalPrice = in.readDouble();
        this.totalAmount = in.readDouble();
        this.totalExpressAmount = in.readDouble();
        this.eventDiscountAmount = in.readDouble();
        this.totalOriginalAmount = in.readDouble();
    }

    /**
     * Android finds this field by name to rebuild store results and arrays of them from a Parcel.
     */
    public static final Creator<CartQueryResult> CREATOR = new Creator<CartQueryResult>() {
        @Override
        public CartQueryResult createFromParcel(Parcel source) {
            return new CartQueryResult(source);
        }

        @Override
        public CartQueryResult[] newArray(int size) {
            return new CartQueryResult[size];
        }
    };
}
