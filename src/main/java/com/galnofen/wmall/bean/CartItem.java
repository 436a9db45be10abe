/*
 * One cart line from the cart query, passed between screens as a Parcelable. num and message are
 * its only mutable fields, so quantity and the buyer's remark are kept on the object and travel
 * with it when it is parcelled. Writing and reading follow one field order, and the two must stay
 * in step.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of the cart. message is the buyer's remark, typed on the pay screen.
 */
public class CartItem implements Parcelable {
    /**
     * Boxed so that a missing id stays null; CartChangingParam takes the same Integer.
     */
    private Integer itemId;
    private int productApplyId;
    private String productName;
    private String productPic;
    private SkuBean sku;
    private double price;
    private double originalPrice;
    private int num;
    private String message;

    public Integer getItemId() {
        return itemId;
    }

    public int getProductApplyId() {
        return productApplyId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public SkuBean getSku() {
        return sku;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getNum() {
        return num;
    }

    /**
     * Changes only this object; nothing here sends the new quantity to the server.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value's type, so a null itemId survives the round trip, which
        // writeInt could not carry.
        dest.writeValue(this.itemId);
        dest.writeInt(this.productApplyId);
        dest.writeString(this.productName);
        dest.writeString(this.productPic);
        // Writes the SkuBean's class name and then its fields, or a null marker when sku is null.
        dest.writeParcelable(this.sku, flags);
        dest.writeDouble(this.price);
        dest.writeDouble(this.originalPrice);
        dest.writeInt(this.num);
        dest.writeString(this.message);
    }

    protected CartItem(Parcel in) {
        // Reads back what writeValue wrote; the cast matches the Integer written.
        this.itemId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productApplyId = in.readInt();
        this.productName = in.readString();
        this.productPic = in.readString();
        // Needs SkuBean's class loader to find its CREATOR; a null marker comes back as null.
        this.sku = in.readParcelable(SkuBean.class.getClassLoader());
        this.price = in.readDouble();
        this.originalPrice = in.readDouble();
        this.num = in.readInt();
        // Read last because it was written last; a remark set through setMessage travels with the
        // parcel.
        this.message = in.readString();
    }

    /**
     * Android finds this field by name; CartQueryResult also uses it to rebuild its list of
     * products.
     */
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
