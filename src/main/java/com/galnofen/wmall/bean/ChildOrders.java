/*
 * Describes one store-level order: delivery contact and address, courier details, order and parent
 * order ids, amounts, discounts, payment, status text and its product lines. It moves between
 * Android components as a Parcelable. writeToParcel writes every field in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that order. The product list is
 * the last value written and read, so its elements are decoded after all scalar fields are in
 * place.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChildOrders implements Parcelable {
    private String deliverContact;
    private String deliverPhone;
    private String deliverAddress;
    private String courierName;
    private String courierNo;
    private int closeType;
    private String remark;
    private String extentMessage;
    private long orderId;
    private long pOrderId;
    private int storeId;
    private String storeName;
    /**
     * Parcelled as epoch milliseconds, with -1 standing for null.
     */
    private Date addDate;
    private int userId;
    private String status;
    private double actualAmount;
    private double originalAmount;
    /**
     * Parcelled as one byte: 1 for true and 0 for false.
     */
    private boolean isHasAftersale;
    private double expressAmount;
    private int eventDiscountAmount;
    private int couponDiscountAmount;
    private String tradeNo;
    private int payType;
    private String payTypeName;
    /**
     * Order lines for this order; after unparcelling this is never null, because the Parcel
     * constructor always assigns a new list.
     */
    private List<OrderProduct> products;

    public String getDeliverContact() {
        return deliverContact;
    }

    public void setDeliverContact(String deliverContact) {
        this.deliverContact = deliverContact;
    }

    public String getDeliverPhone() {
        return deliverPhone;
    }

    public void setDeliverPhone(String deliverPhone) {
        this.deliverPhone = deliverPhone;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getDeliverAddress() {
        return deliverAddress;
    }

    public void setDeliverAddress(String deliverAddress) {
        this.deliverAddress = deliverAddress;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getCourierNo() {
        return courierNo;
    }

    public void setCourierNo(String courierNo) {
        this.courierNo = courierNo;
    }

    public int getEventDiscountAmount() {
        return eventDiscountAmount;
    }

    public void setEventDiscountAmount(int eventDiscountAmount) {
        this.eventDiscountAmount = eventDiscountAmount;
    }

    public int getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(int couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public long getpOrderId() {
        return pOrderId;
    }

    public void setpOrderId(long pOrderId) {
        this.pOrderId = pOrderId;
    }

    public double getExpressAmount() {
        return expressAmount;
    }

    public void setExpressAmount(double expressAmount) {
        this.expressAmount = expressAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHasAftersale() {
        return isHasAftersale;
    }

    public void setHasAftersale(boolean hasAftersale) {
        isHasAftersale = hasAftersale;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this order's
     * products.
     */
    public List<OrderProduct> getProducts() {
        return products;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setProducts(List<OrderProduct> products) {
        this.products = products;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtentMessage() {
        return extentMessage;
    }

    public void setExtentMessage(String extentMessage) {
        this.extentMessage = extentMessage;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor;
        // inserting a field in only one place shifts every later read onto the wrong bytes.
        dest.writeString(this.deliverContact);
        dest.writeString(this.deliverPhone);
        dest.writeString(this.deliverAddress);
        dest.writeString(this.courierName);
        dest.writeString(this.courierNo);
        dest.writeInt(this.closeType);
        dest.writeString(this.remark);
        dest.writeString(this.extentMessage);
        dest.writeLong(this.orderId);
        dest.writeLong(this.pOrderId);
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        // A null addDate is written as -1 and any other as its millisecond time; the reader turns
        // -1 back into null.
        dest.writeLong(this.addDate != null ? this.addDate.getTime() : -1);
        dest.writeInt(this.userId);
        dest.writeString(this.status);
        dest.writeDouble(this.actualAmount);
        dest.writeDouble(this.originalAmount);
        dest.writeByte(this.isHasAftersale ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.expressAmount);
        dest.writeInt(this.eventDiscountAmount);
        dest.writeInt(this.couponDiscountAmount);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.payType);
        dest.writeString(this.payTypeName);
        // writeList writes the size and then each OrderProduct through writeValue, so OrderProduct
        // has to be a type writeValue can encode, such as a Parcelable or Serializable.
        dest.writeList(this.products);
    }

    /**
     * Empty instance for callers that fill fields through setters; here products starts null,
     * unlike after unparcelling.
     */
    public ChildOrders() {
    }

    /**
     * Mirrors writeToParcel field for field; it is protected, so instances from a Parcel are
     * normally built through CREATOR.
     */
    protected ChildOrders(Parcel in) {
        this.deliverContact = in.readString();
        this.deliverPhone = in.readString();
        this.deliverAddress = in.readString();
        this.courierName = in.readString();
        this.courierNo = in.readString();
        this.closeType = in.readInt();
        this.remark = in.readString();
        this.extentMessage = in.readString();
        this.orderId = in.readLong();
        this.pOrderId = in.readLong();
        this.storeId = in.readInt();
        this.storeName = in.readString();
        long tmpAddDate = in.readLong();
        this.addDate = tmpAddDate == -1 ? null : new Date(tmpAddDate);
        this.userId = in.readInt();
        this.status = in.readString();
        this.actualAmount = in.readDouble();
        this.originalAmount = in.readDouble();
        // Any nonzero byte is true, matching the 1 written for true.
        this.isHasAftersale = in.readByte() != 0;
        this.expressAmount = in.readDouble();
        this.eventDiscountAmount = in.readInt();
        this.couponDiscountAmount = in.readInt();
        this.tradeNo = in.readString();
        this.payType = in.readInt();
        this.payTypeName = in.readString();
        // A fresh list is needed because readList appends into the list it is given rather than
        // returning one; a list written as null comes back as this empty list.
        this.products = new ArrayList<>();
        // The OrderProduct class loader lets readValue resolve each stored element's class.
        in.readList(this.products, OrderProduct.class.getClassLoader());
    }

    /**
     * Android looks for a public static field named CREATOR when recreating ChildOrders from a
     * Parcel.
     */
    public static final Creator<ChildOrders> CREATOR = new Creator<ChildOrders>() {
        @Override
        public ChildOrders createFromParcel(Parcel source) {
            return new ChildOrders(source);
        }

        @Override
        public ChildOrders[] newArray(int size) {
            // Creates an array of the given length with null slots.
            return new ChildOrders[size];
        }
    };
}
