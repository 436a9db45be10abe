/*
 * Bundles what is needed to add one SKU to a user's cart and passes it between Android components
 * as a Parcelable; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CartItemInsertion implements Parcelable {
    private Integer productArticleId;
    private int productApplyId;
    private String agentid;
    private SkuBean sku;
    private int num;
    private int userId;

    /**
     * Convenience form that leaves productArticleId and agentid null and fixes the quantity at 1.
     */
    public CartItemInsertion(int productApplyId, SkuBean sku, int userId) {
        this(null, productApplyId, null, sku, 1, userId);
    }

    public CartItemInsertion(Integer productArticleId, int productApplyId, String agentid, SkuBean sku, int num, int userId) {
        this.productArticleId = productArticleId;
        this.productApplyId = productApplyId;
        this.agentid = agentid;
        this.sku = sku;
        this.num = num;
        this.userId = userId;
    }

    public Integer getProductArticleId() {
        return productArticleId;
    }

    public void setProductArticleId(Integer productArticleId) {
        this.productArticleId = productArticleId;
    }

    public int getProductApplyId() {
        return productApplyId;
    }

    public void setProductApplyId(int productApplyId) {
        this.productApplyId = productApplyId;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public SkuBean getSku() {
        return sku;
    }

    public void setSku(SkuBean sku) {
        this.sku = sku;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because productArticleId is a boxed Integer that may be null. It
        // writes a type tag before the value, so null survives the round trip, which writeInt
        // could not do.
        dest.writeValue(this.productArticleId);
        dest.writeInt(this.productApplyId);
        dest.writeString(this.agentid);
        // Nests the SkuBean as a Parcelable, writing its class name first so readParcelable can
        // find its CREATOR; a null sku can also be written.
        dest.writeParcelable(this.sku, flags);
        dest.writeInt(this.num);
        dest.writeInt(this.userId);
    }

    protected CartItemInsertion(Parcel in) {
        // readValue returns Object, so the cast restores the Integer, or null when null was
        // written.
        this.productArticleId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productApplyId = in.readInt();
        this.agentid = in.readString();
        // The SkuBean class loader is passed so the nested class can be resolved when
        // unparcelling.
        this.sku = in.readParcelable(SkuBean.class.getClassLoader());
        this.num = in.readInt();
        this.userId = in.readInt();
    }

    public static final Creator<CartItemInsertion> CREATOR = new Creator<CartItemInsertion>() {
        @Override
        public CartItemInsertion createFromParcel(Parcel source) {
            return new CartItemInsertion(source);
        }

        @Override
        public CartItemInsertion[] newArray(int size) {
            return new CartItemInsertion[size];
        }
    };
}
