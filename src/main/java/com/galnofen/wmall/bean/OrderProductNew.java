/*
 * Describes one product line inside an order and can be carried in a Parcel. It holds ids, the
 * SKU, name and picture, quantity, several price and amount figures, and after-sale state.
 * Accessors only copy values. writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with the same types. The nested SkuBean goes through writeParcelable, so its
 * class name travels with its data, and CREATOR delegates to the protected constructor to rebuild
 * instances.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProductNew implements Parcelable {
    private long orderDetailId;
    private long orderId;
    private int productApplyId;
    /**
     * A nested Parcelable that may be null. writeParcelable records null, and readParcelable then
     * returns null.
     */
    private SkuBean sku;
    private String productName;
    private String productPic;
    /**
     * Quantity of this product. This class never derives any of the amounts below from num and a
     * price; each is stored as received.
     */
    private int num;
    private double originalPrice;//原价
    private double price; //  定价
    private double productAmount; //  商品金额
    /**
     * The field name starts with a capital S, while the getter and setter use StoreAmount after
     * get and set. The setter's parameter differs from the field only in case, so the assignment
     * there needs no this prefix.
     */
    private double StoreAmount;  //商家金额
    private double actualAmount;//实际金额
    private double eventDiscountAmount;//店铺积分满减
    private double couponDiscountAmount;//优惠券优惠金额
    private double expressAmount;		// 运费
    private int aftersaleStatus; //售后状态
    private String aftersaleStatusName;//售后状态名字
    private long aftersaleId; //售后申请id
    /**
     * Parceled as one byte, 1 or 0, and read back with any non-zero byte meaning true.
     */
    private boolean canApplyReturn; //是否可以售后申请

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getProductApplyId() {
        return productApplyId;
    }

    public void setProductApplyId(int productApplyId) {
        this.productApplyId = productApplyId;
    }

    public SkuBean getSku() {
        return sku;
    }

    public void setSku(SkuBean sku) {
        this.sku = sku;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getEventDiscountAmount() {
        return eventDiscountAmount;
    }

    public void setEventDiscountAmount(double eventDiscountAmount) {
        this.eventDiscountAmount = eventDiscountAmount;
    }

    public double getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(double couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public double getExpressAmount() {
        return expressAmount;
    }

    public void setExpressAmount(double expressAmount) {
        this.expressAmount = expressAmount;
    }

    public int getAftersaleStatus() {
        return aftersaleStatus;
    }

    public void setAftersaleStatus(int aftersaleStatus) {
        this.aftersaleStatus = aftersaleStatus;
    }

    public long getAftersaleId() {
        return aftersaleId;
    }

    public void setAftersaleId(long aftersaleId) {
        this.aftersaleId = aftersaleId;
    }

    public boolean isCanApplyReturn() {
        return canApplyReturn;
    }

    public void setCanApplyReturn(boolean canApplyReturn) {
        this.canApplyReturn = canApplyReturn;
    }

    public String getAftersaleStatusName() {
        return aftersaleStatusName;
    }

    public void setAftersaleStatusName(String aftersaleStatusName) {
        this.aftersaleStatusName = aftersaleStatusName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(double productAmount) {
        this.productAmount = productAmount;
    }

    /**
     * Returns the capital-S field StoreAmount.
     */
    public double getStoreAmount() {
        return StoreAmount;
    }

    public void setStoreAmount(double storeAmount) {
        StoreAmount = storeAmount;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderDetailId);
        dest.writeLong(this.orderId);
        dest.writeInt(this.productApplyId);
        // Passes the flags on so the SKU is written under the same conditions as this object.
        // writeParcelable stores the SKU's class name before its own fields.
        dest.writeParcelable(this.sku, flags);
        dest.writeString(this.productName);
        dest.writeString(this.productPic);
        dest.writeInt(this.num);
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.price);
        dest.writeDouble(this.productAmount);
        dest.writeDouble(this.StoreAmount);
        dest.writeDouble(this.actualAmount);
        dest.writeDouble(this.eventDiscountAmount);
        dest.writeDouble(this.couponDiscountAmount);
        dest.writeDouble(this.expressAmount);
        dest.writeInt(this.aftersaleStatus);
        dest.writeString(this.aftersaleStatusName);
        dest.writeLong(this.aftersaleId);
        // The boolean becomes a byte: 1 for true, 0 for false.
        dest.writeByte(this.canApplyReturn ? (byte) 1 : (byte) 0);
    }

    public OrderProductNew() {
    }

    /**
     * Reads each value in the same order and with the same type as writeToParcel wrote it.
     */
    protected OrderProductNew(Parcel in) {
        this.orderDetailId = in.readLong();
        this.orderId = in.readLong();
        this.productApplyId = in.readInt();
        // SkuBean's class loader is used to resolve the class name that writeParcelable stored.
        // The result is null if a null SKU was written.
        this.sku = in.readParcelable(SkuBean.class.getClassLoader());
        this.productName = in.readString();
        this.productPic = in.readString();
        this.num = in.readInt();
        this.originalPrice = in.readDouble();
        this.price = in.readDouble();
        this.productAmount = in.readDouble();
        this.StoreAmount = in.readDouble();
        this.actualAmount = in.readDouble();
        this.eventDiscountAmount = in.readDouble();
        this.couponDiscountAmount = in.readDouble();
        this.expressAmount = in.readDouble();
        this.aftersaleStatus = in.readInt();
        this.aftersaleStatusName = in.readString();
        this.aftersaleId = in.readLong();
        // Any non-zero byte is read as true.
        this.canApplyReturn = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild OrderProductNew
     * objects.
     */
    public static final Creator<OrderProductNew> CREATOR = new Creator<OrderProductNew>() {
        @Override
        public OrderProductNew createFromParcel(Parcel source) {
            return new OrderProductNew(source);
        }

        @Override
        public OrderProductNew[] newArray(int size) {
            return new OrderProductNew[size];
        }
    };
}
