/*
 * Holds a fuller order record (user, store, parent order number, timestamps, payment, after-sale
 * and close details, per-store detail lines) and carries it between Android components as a
 * Parcel. Fields are written in writeToParcel and read back in the protected Parcel constructor in
 * one fixed order, and CREATOR is the entry point Android uses to rebuild it. Nullable values that
 * Parcel cannot store directly are encoded: the order date as epoch milliseconds with -1 meaning
 * null, and the after-sale flag as one byte.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class OrderQueryResultNew implements Parcelable {

    private int userId;                     //用户ID
    /**
     * Order ids are long here, while userId and storeId are int, and the Parcel calls use
     * writeLong and writeInt to match.
     */
    private long orderId;                    //订单ID
    private long pOrderId;                   //大订单号
    private int countDown;                  //待付款订单自动过期倒计时
    private int storeId;                    // 门店ID
    private String storeName;                //门店名称
    private Date addDate;                   //下单时间
    private int status;                     //状态
    private String statusName;              //状态 描述
    /**
     * The amount fields keep a "total" prefix, but their accessors below drop it (getActualAmount
     * returns totalActualAmount), so search by accessor name and not by field name.
     */
    private double totalActualAmount;        //结算金额
    private double totalOriginalAmount;      //订单总金额
    private double totalExpressAmount;       //配送金额
    private double totalCouponDiscountAmount;//优惠券折扣金额
    private double totalEventDiscountAmount; //活动折扣金額
    private String tradeNo;                 //支付交易号
    private int payType;                    //支付方式
    private String payTypeName;             //支付方式名称 描述
    private String remark;                  //订单备注
    private boolean isHasAfterSale;         //是否含有售后申请
    private int closeType;                  //关闭类型
    private String closeTypeName;           //关闭类型描述
    /**
     * Per-store detail lines, parcelled as a typed list whose elements are rebuilt with
     * OrderChildNew.CREATOR.
     */
    private ArrayList<OrderChildNew> storeOrderDetail;
    private long expiredTime;               //过期时间

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getpOrderId() {
        return pOrderId;
    }

    public void setpOrderId(long pOrderId) {
        this.pOrderId = pOrderId;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public double getActualAmount() {
        return totalActualAmount;
    }

    public void setActualAmount(double totalActualAmount) {
        this.totalActualAmount = totalActualAmount;
    }

    public double getOriginalAmount() {
        return totalOriginalAmount;
    }

    public void setOriginalAmount(double totalOriginalAmount) {
        this.totalOriginalAmount = totalOriginalAmount;
    }

    public double getExpressAmount() {
        return totalExpressAmount;
    }

    public void setExpressAmount(double totalExpressAmount) {
        this.totalExpressAmount = totalExpressAmount;
    }

    public double getCouponDiscountAmount() {
        return totalCouponDiscountAmount;
    }

    public void setCouponDiscountAmount(double totalCouponDiscountAmount) {
        this.totalCouponDiscountAmount = totalCouponDiscountAmount;
    }

    public double getEventDiscountAmount() {
        return totalEventDiscountAmount;
    }

    public void setEventDiscountAmount(double totalEventDiscountAmount) {
        this.totalEventDiscountAmount = totalEventDiscountAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The getter is named after the field itself, while the setter is setHasAfterSale, so the two
     * names do not pair by the usual prefix rule.
     */
    public boolean isHasAfterSale() {
        return isHasAfterSale;
    }

    public void setHasAfterSale(boolean hasAfterSale) {
        isHasAfterSale = hasAfterSale;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<OrderChildNew> getStoreOrderDetail() {
        return storeOrderDetail;
    }

    public void setStoreOrderDetail(ArrayList<OrderChildNew> storeOrderDetail) {
        this.storeOrderDetail = storeOrderDetail;
    }

    public String getCloseTypeName() {
        return closeTypeName;
    }

    public void setCloseTypeName(String closeTypeName) {
        this.closeTypeName = closeTypeName;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeLong(this.orderId);
        dest.writeLong(this.pOrderId);
        dest.writeInt(this.countDown);
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        // Date is not written directly. It is stored as epoch milliseconds, with -1 standing for
        // null, and the constructor turns -1 back into null.
        dest.writeLong(this.addDate != null ? this.addDate.getTime() : -1);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        dest.writeDouble(this.totalActualAmount);
        dest.writeDouble(this.totalOriginalAmount);
        dest.writeDouble(this.totalExpressAmount);
        dest.writeDouble(this.totalCouponDiscountAmount);
        dest.writeDouble(this.totalEventDiscountAmount);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.payType);
        dest.writeString(this.payTypeName);
        dest.writeString(this.remark);
        // Parcel has no boolean write here, so true becomes byte 1 and false becomes byte 0. Any
        // nonzero byte reads back as true.
        dest.writeByte(this.isHasAfterSale ? (byte) 1 : (byte) 0);
        dest.writeInt(this.closeType);
        dest.writeString(this.closeTypeName);
        // Writes the list size and then each element, or -1 for a null list. expiredTime follows
        // it, so the list must be consumed first on read.
        dest.writeTypedList(this.storeOrderDetail);
        dest.writeLong(this.expiredTime);
    }

    public OrderQueryResultNew() {
    }

    /**
     * Mirrors writeToParcel step by step. It is protected, and instances are normally created from
     * a Parcel through CREATOR.
     */
    protected OrderQueryResultNew(Parcel in) {
        this.userId = in.readInt();
        this.orderId = in.readLong();
        this.pOrderId = in.readLong();
        this.countDown = in.readInt();
        this.storeId = in.readInt();
        this.storeName = in.readString();
        long tmpAddDate = in.readLong();
        // Example: a stored value of 1000 becomes a Date 1000 ms after the epoch, while -1 leaves
        // addDate null.
        this.addDate = tmpAddDate == -1 ? null : new Date(tmpAddDate);
        this.status = in.readInt();
        this.statusName = in.readString();
        this.totalActualAmount = in.readDouble();
        this.totalOriginalAmount = in.readDouble();
        this.totalExpressAmount = in.readDouble();
        this.totalCouponDiscountAmount = in.readDouble();
        this.totalEventDiscountAmount = in.readDouble();
        this.tradeNo = in.readString();
        this.payType = in.readInt();
        this.payTypeName = in.readString();
        this.remark = in.readString();
        this.isHasAfterSale = in.readByte() != 0;
        this.closeType = in.readInt();
        this.closeTypeName = in.readString();
        // Reads the size first. A size of -1 yields null, and otherwise each element is created by
        // OrderChildNew.CREATOR.
        this.storeOrderDetail = in.createTypedArrayList(OrderChildNew.CREATOR);
        this.expiredTime = in.readLong();
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels this class or
     * arrays of it.
     */
    public static final Creator<OrderQueryResultNew> CREATOR = new Creator<OrderQueryResultNew>() {
        @Override
        public OrderQueryResultNew createFromParcel(Parcel source) {
            return new OrderQueryResultNew(source);
        }

        @Override
        public OrderQueryResultNew[] newArray(int size) {
            return new OrderQueryResultNew[size];
        }
    };
}
