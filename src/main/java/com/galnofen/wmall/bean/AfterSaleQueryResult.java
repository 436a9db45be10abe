/*
 * Carries one after-sale record's ids, amounts, status codes with their display names, product and
 * store details, dates and an apply flag, and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel flattens every field into a Parcel in a fixed sequence, and the Parcel
 * constructor reads them back in that same sequence; CREATOR calls that constructor when the
 * system rebuilds the object. The two methods share nothing but the Parcel's read position. Any
 * field added, removed or reordered in one must change the same way in the other, or every later
 * value is read as the wrong type.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AfterSaleQueryResult implements Parcelable {

    private int userId;
    private int serviceType;
    private int storeId;
    private String productPic;
    private String productName;
    private int num;
    private double price;
    private double expressReturnAmount;
    private String statusName;
    private String storeName;
    private String refundStatusName;
    private String payTypeName;
    private int closeType;
    private String title;
    private String subTitle;
    private String reason;
    /**
     * Both Date fields travel through a Parcel as epoch milliseconds, with -1 marking null.
     */
    private Date updateDateTime;
    private Date addDate;
    /**
     * Parcelled as a single byte: 1 for true and 0 for false.
     */
    private boolean canApply;
    private int payType;
    private int refundStatus;
    private double totalReturnAmount;
    private long orderId;
    private long orderDetailId;
    private long aftersaleId;
    private String buyerRemark;
    private String tradeNo;
    private int status;
    private int applyCount;



    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getExpressReturnAmount() {
        return expressReturnAmount;
    }

    public void setExpressReturnAmount(double expressReturnAmount) {
        this.expressReturnAmount = expressReturnAmount;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getRefundStatusName() {
        return refundStatusName;
    }

    public void setRefundStatusName(String refundStatusName) {
        this.refundStatusName = refundStatusName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public boolean isCanApply() {
        return canApply;
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public double getTotalReturnAmount() {
        return totalReturnAmount;
    }

    public void setTotalReturnAmount(double totalReturnAmount) {
        this.totalReturnAmount = totalReturnAmount;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public long getAftersaleId() {
        return aftersaleId;
    }

    public void setAftersaleId(long aftersaleId) {
        this.aftersaleId = aftersaleId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the Parcel carries no special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is not the field declaration order: addDate follows reason,
        // updateDateTime and canApply come after applyCount, and payType and refundStatus are
        // last. The constructor below must mirror this sequence, not the declarations.
        dest.writeInt(this.userId);
        dest.writeInt(this.serviceType);
        dest.writeInt(this.storeId);
        // writeString accepts null, so unset text fields round-trip as null.
        dest.writeString(this.productPic);
        dest.writeString(this.productName);
        dest.writeInt(this.num);
        dest.writeDouble(this.price);
        dest.writeDouble(this.expressReturnAmount);
        dest.writeString(this.statusName);
        dest.writeString(this.storeName);
        dest.writeString(this.refundStatusName);
        dest.writeString(this.payTypeName);
        dest.writeInt(this.closeType);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.reason);
        // A null addDate is stored as -1 and any other value as its epoch milliseconds; a Date
        // exactly one millisecond before the epoch would also be stored as -1 and read back as
        // null.
        dest.writeLong(this.addDate != null ? this.addDate.getTime() : -1);
        dest.writeDouble(this.totalReturnAmount);
        dest.writeLong(this.orderId);
        dest.writeLong(this.orderDetailId);
        dest.writeLong(this.aftersaleId);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.status);
        dest.writeString(this.buyerRemark);
        dest.writeInt(this.applyCount);
        // updateDateTime uses the same -1 sentinel for null as addDate.
        dest.writeLong(this.updateDateTime != null ? this.updateDateTime.getTime() : -1);
        // canApply is written as one byte: true writes 1 and false writes 0.
        dest.writeByte(this.canApply ? (byte) 1 : (byte) 0);
        dest.writeInt(this.payType);
        dest.writeInt(this.refundStatus);
    }

    /**
     * Lets callers create an empty record and fill it through the setters; until then numbers stay
     * 0 and references stay null.
     */
    public AfterSaleQueryResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; it is protected, so outside code
     * normally goes through CREATOR.
     */
    protected AfterSaleQueryResult(Parcel in) {
        this.userId = in.readInt();
        this.serviceType = in.readInt();
        this.storeId = in.readInt();
        this.productPic = in.readString();
        this.productName = in.readString();
        this.num = in.readInt();
        this.price = in.readDouble();
        this.expressReturnAmount = in.readDouble();
        this.statusName = in.readString();
        this.storeName = in.readString();
        this.refundStatusName = in.readString();
        this.payTypeName = in.readString();
        this.closeType = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.reason = in.readString();
        // Reverses the -1 sentinel: a stored 1500000000000 becomes a Date at that millisecond,
        // while -1 leaves addDate null.
        long tmpAddDate = in.readLong();
        this.addDate = tmpAddDate == -1 ? null : new Date(tmpAddDate);
        this.totalReturnAmount = in.readDouble();
        this.orderId = in.readLong();
        this.orderDetailId = in.readLong();
        this.aftersaleId = in.readLong();
        this.tradeNo = in.readString();
        this.status = in.readInt();
        this.buyerRemark = in.readString();
        this.applyCount = in.readInt();
        long tmpUpdateDateTime = in.readLong();
        this.updateDateTime = tmpUpdateDateTime == -1 ? null : new Date(tmpUpdateDateTime);
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.canApply = in.readByte() != 0;
        this.payType = in.readInt();
        this.refundStatus = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Creator<AfterSaleQueryResult> CREATOR = new Creator<AfterSaleQueryResult>() {
        @Override
        public AfterSaleQueryResult createFromParcel(Parcel source) {
            return new AfterSaleQueryResult(source);
        }

        @Override
        public AfterSaleQueryResult[] newArray(int size) {
            // Allocates a typed array of the requested length with every slot null, used when a
            // Parcel holds an array of these records.
            return new AfterSaleQueryResult[size];
        }
    };
}
