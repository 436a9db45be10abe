/*
 * Holds one order as flat fields plus a list of per-store child orders, and lets Android pass it
 * between components inside a Parcel. The getters and setters only copy values in and out. All
 * encoding is in writeToParcel and the Parcel constructor, which must handle the fields in exactly
 * the same sequence and with matching types, because a Parcel stores no field names. Android
 * rebuilds instances through the static CREATOR, which delegates to the protected constructor.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Order implements Parcelable {
    private String deliverContact;	//  收件人
    private String deliverPhone;//收件人电话
    private int payType;// 支付方式
    private String deliverAddress;	//  收件人地址
    private String courierName;	//  快递公司
    private String courierNo;//快递单号
    private int storeDiscountAmount;//店铺优惠金额金额
    private int platformDiscountAmount;//平台优惠金额金额
    private int actualAmount;		//  实际应付款
    private int originalAmount;	//  实际总商品金额
    private int expressAmount;		//  运费
    private int orderId;	//  订单Id
    private String status;	//  订单状态
    private String pOrderId;	//  订单编号
    private String addDate;	//  下单日期
    private String storeId;//店铺编号
    private int userId;// 用户编号
    private boolean isHasAftersale;//是否有发起售后申请
    /**
     * May be null. writeTypedList records a null list as null, so the reading side gets null back
     * rather than an empty list. Each element must be a ChildOrders, whose CREATOR rebuilds it.
     */
    private List<ChildOrders> storeProducts;//子订单列表

    public Order() {
    }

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

    public int getStoreDiscountAmount() {
        return storeDiscountAmount;
    }

    public void setStoreDiscountAmount(int storeDiscountAmount) {
        this.storeDiscountAmount = storeDiscountAmount;
    }

    public int getPlatformDiscountAmount() {
        return platformDiscountAmount;
    }

    public void setPlatformDiscountAmount(int platformDiscountAmount) {
        this.platformDiscountAmount = platformDiscountAmount;
    }

    public int getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(int actualAmount) {
        this.actualAmount = actualAmount;
    }

    public int getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(int originalAmount) {
        this.originalAmount = originalAmount;
    }

    public int getExpressAmount() {
        return expressAmount;
    }

    public void setExpressAmount(int expressAmount) {
        this.expressAmount = expressAmount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getpOrderId() {
        return pOrderId;
    }

    public void setpOrderId(String pOrderId) {
        this.pOrderId = pOrderId;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The getter keeps the field's is-prefix, and the setter drops it. Under JavaBeans naming the
     * two methods therefore form one property, hasAftersale.
     */
    public boolean isHasAftersale() {
        return isHasAftersale;
    }

    public void setHasAftersale(boolean hasAftersale) {
        isHasAftersale = hasAftersale;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this order.
     */
    public List<ChildOrders> getStoreProducts() {
        return storeProducts;
    }

    public void setStoreProducts(List<ChildOrders> storeProducts) {
        this.storeProducts = storeProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliverContact);
        dest.writeString(this.deliverPhone);
        dest.writeInt(this.payType);
        dest.writeString(this.deliverAddress);
        dest.writeString(this.courierName);
        dest.writeString(this.courierNo);
        dest.writeInt(this.storeDiscountAmount);
        dest.writeInt(this.platformDiscountAmount);
        dest.writeInt(this.actualAmount);
        dest.writeInt(this.originalAmount);
        dest.writeInt(this.expressAmount);
        dest.writeInt(this.orderId);
        dest.writeString(this.status);
        dest.writeString(this.pOrderId);
        dest.writeString(this.addDate);
        dest.writeString(this.storeId);
        dest.writeInt(this.userId);
        // The boolean goes out as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.isHasAftersale ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.storeProducts);
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them. Swapping two reads of
     * different types, such as payType and deliverPhone, would misalign every value after them.
     */
    protected Order(Parcel in) {
        this.deliverContact = in.readString();
        this.deliverPhone = in.readString();
        this.payType = in.readInt();
        this.deliverAddress = in.readString();
        this.courierName = in.readString();
        this.courierNo = in.readString();
        this.storeDiscountAmount = in.readInt();
        this.platformDiscountAmount = in.readInt();
        this.actualAmount = in.readInt();
        this.originalAmount = in.readInt();
        this.expressAmount = in.readInt();
        this.orderId = in.readInt();
        this.status = in.readString();
        this.pOrderId = in.readString();
        this.addDate = in.readString();
        this.storeId = in.readString();
        this.userId = in.readInt();
        // Any non-zero byte counts as true, which matches the 1 or 0 written above.
        this.isHasAftersale = in.readByte() != 0;
        // ChildOrders.CREATOR rebuilds each element. A list written as null comes back as null.
        this.storeProducts = in.createTypedArrayList(ChildOrders.CREATOR);
    }

    /**
     * Android looks up this public static field by name to rebuild Order objects from a Parcel, so
     * it must keep the name CREATOR.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
