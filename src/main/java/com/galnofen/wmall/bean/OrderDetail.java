/*
 * Holds the full view of one order and lets it be passed in a Parcel. That covers delivery and
 * courier details, payment and close information, totals, and a list of per-store child orders of
 * type OrderChildNew. The accessors only copy values; all encoding is in writeToParcel and the
 * Parcel constructor, which must stay in lockstep because the Parcel carries no field names.
 * Nullable values without a direct Parcel form use markers. The two Date fields become epoch
 * milliseconds with -1 for null, and the boxed pOrderId goes through writeValue, which tags its
 * type. CREATOR delegates to the protected constructor.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/*
{"extentMessage":"","orderId":16142813748,"statusName":"待付款","courierNo":"","userId":13121,"remark":"备注",
"closeType":-1,"storeOrderDetail":[{"storeDiscountAmount":5.70,"storeId":4,"orderDetailId":163419,"platformDiscountAmount":1.00,
"status":0,"actualAmount":209.30,"productAmount":213.00,"expressAmount":2.00,
"orderProductDTO":[{"productApplyId":1200311,"num":1,"originalPrice":215.00,"productId":320},{"productApplyId":1200312,"num":1,"originalPrice":0.00,"productId":321}]}],
"totalProductAmount":211.00,"totalActualAmount":209.30,"totalCouponDiscountAmount":3.70,"userName":"demo_user","addDate":1614281727000,"totalExpressAmount":2.00,"status":0,"totalEventDiscountAmount":0.00,"countDown":-2146135994,"closeTypeName":""}
 */

public class OrderDetail implements Parcelable {

    private String deliverContact;//收件人
    private String deliverPhone; //收件人电话
    private String deliverAddress;		// 收件人地址
    private String courierName;		// 快递公司名称
    private String courierNo;		// 快递单号
    private String courierNews;		// 快递物流状态
    /**
     * Parceled as milliseconds since the epoch, with -1 standing for null.
     */
    private Date signDate; 		// 签收时间
    private String extentMessage;
    private int countDown;		// 订单剩余关闭时间
    /**
     * A long, because the sample orderId 16142813748 is larger than the int maximum of 2147483647.
     */
    private long orderId;		// 订单Id
    /**
     * A boxed Long, so it can be null. That is why it is parceled with writeValue rather than
     * writeLong.
     */
    private Long pOrderId;//订单编号
    private int storeId;		// 商家Id
    private String storeName;//商铺名称
    /**
     * Uses the same millisecond encoding as signDate, with -1 for null. In the sample, addDate
     * arrives as a millisecond count.
     */
    private Date addDate;		// 下单时间
    private int userId;	// 用户Id
    private String userName;//下单用户
    private int status;			// 订单状态
    private String statusName;		// 订单状态文本
    /**
     * In the sample, totalProductAmount 211.00 minus totalCouponDiscountAmount 3.70 plus
     * totalExpressAmount 2.00 gives this 209.30. Nothing in this class computes or checks that
     * relation; the value is stored as received.
     */
    private double totalActualAmount;	// 订单实付款
    private double totalProductAmount;	// 商品总金额
    /**
     * Spelled AfterSale with a capital S here, unlike Aftersale in Order. The accessors follow
     * this spelling.
     */
    private boolean isHasAfterSale;	// 是否有申请售后
    private double totalExpressAmount;		// 总运费
    private double totalCouponDiscountAmount;	// 优惠券抵扣金额
    private double totalEventDiscountAmount;//店铺积分满减
    private String tradeNo;//支付流水号
    private int payType;//支付方式
    private String payTypeName;//支付方式名称
    private String remark;//备注
    private int closeType;	//  关闭类型
    private String closeTypeName;		//  关闭类型名称
    /**
     * Per-store child orders. In the sample, each element carries its own amounts and an
     * orderProductDTO list of products. The field may be null, and a null list comes back as null
     * after parceling.
     */
    private ArrayList<OrderChildNew> storeOrderDetail;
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

    public String getCourierNews() {
        return courierNews;
    }

    public void setCourierNews(String courierNews) {
        this.courierNews = courierNews;
    }

    public Date getSignDate() {
        return signDate;
    }

    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public String getExtentMessage() {
        return extentMessage;
    }

    public void setExtentMessage(String extentMessage) {
        this.extentMessage = extentMessage;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public Long getpOrderId() {
        return pOrderId;
    }

    public void setpOrderId(Long pOrderId) {
        this.pOrderId = pOrderId;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public double getTotalActualAmount() {
        return totalActualAmount;
    }

    public void setTotalActualAmount(double totalActualAmount) {
        this.totalActualAmount = totalActualAmount;
    }

    public double getTotalProductAmount() {
        return totalProductAmount;
    }

    public void setTotalProductAmount(double totalProductAmount) {
        this.totalProductAmount = totalProductAmount;
    }

    public boolean isHasAfterSale() {
        return isHasAfterSale;
    }

    public void setHasAfterSale(boolean hasAfterSale) {
        isHasAfterSale = hasAfterSale;
    }

    public double getTotalExpressAmount() {
        return totalExpressAmount;
    }

    public void setTotalExpressAmount(double totalExpressAmount) {
        this.totalExpressAmount = totalExpressAmount;
    }

    public double getTotalCouponDiscountAmount() {
        return totalCouponDiscountAmount;
    }

    public void setTotalCouponDiscountAmount(double totalCouponDiscountAmount) {
        this.totalCouponDiscountAmount = totalCouponDiscountAmount;
    }

    public double getTotalEventDiscountAmount() {
        return totalEventDiscountAmount;
    }

    public void setTotalEventDiscountAmount(double totalEventDiscountAmount) {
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

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public String getCloseTypeName() {
        return closeTypeName;
    }

    public void setCloseTypeName(String closeTypeName) {
        this.closeTypeName = closeTypeName;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this object.
     */
    public ArrayList<OrderChildNew> getStoreOrderDetail() {
        return storeOrderDetail;
    }

    public void setStoreOrderDetail(ArrayList<OrderChildNew> storeOrderDetail) {
        this.storeOrderDetail = storeOrderDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliverContact);
        dest.writeString(this.deliverPhone);
        dest.writeString(this.deliverAddress);
        dest.writeString(this.courierName);
        dest.writeString(this.courierNo);
        dest.writeString(this.courierNews);
        // A null date becomes -1, and the constructor maps -1 back to null. Otherwise the Date's
        // epoch milliseconds are written.
        dest.writeLong(this.signDate != null ? this.signDate.getTime() : -1);
        dest.writeString(this.extentMessage);
        dest.writeInt(this.countDown);
        dest.writeLong(this.orderId);
        // writeValue writes a type tag first, so a null Long survives as null and a non-null one
        // is stored as a long.
        dest.writeValue(this.pOrderId);
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        dest.writeLong(this.addDate != null ? this.addDate.getTime() : -1);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        dest.writeDouble(this.totalActualAmount);
        dest.writeDouble(this.totalProductAmount);
        // The boolean is written as one byte, 1 or 0.
        dest.writeByte(this.isHasAfterSale ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.totalExpressAmount);
        dest.writeDouble(this.totalCouponDiscountAmount);
        dest.writeDouble(this.totalEventDiscountAmount);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.payType);
        dest.writeString(this.payTypeName);
        dest.writeString(this.remark);
        dest.writeInt(this.closeType);
        dest.writeString(this.closeTypeName);
        // Writes a length followed by each OrderChildNew's own parceled fields. A null list is
        // recorded as null.
        dest.writeTypedList(this.storeOrderDetail);
    }

    public OrderDetail() {
    }

    /**
     * Rebuilds the object by reading values in the order writeToParcel wrote them. Each read
     * consumes exactly the bytes its matching write produced.
     */
    protected OrderDetail(Parcel in) {
        this.deliverContact = in.readString();
        this.deliverPhone = in.readString();
        this.deliverAddress = in.readString();
        this.courierName = in.readString();
        this.courierNo = in.readString();
        this.courierNews = in.readString();
        // The long is read into a temporary first so that the -1 marker can be turned back into
        // null before a Date is built.
        long tmpSignDate = in.readLong();
        this.signDate = tmpSignDate == -1 ? null : new Date(tmpSignDate);
        this.extentMessage = in.readString();
        this.countDown = in.readInt();
        this.orderId = in.readLong();
        // readValue returns Object, or null if null was written. The cast matches the Long written
        // in this slot.
        this.pOrderId = (Long) in.readValue(Long.class.getClassLoader());
        this.storeId = in.readInt();
        this.storeName = in.readString();
        long tmpAddDate = in.readLong();
        // Same -1 to null mapping as signDate.
        this.addDate = tmpAddDate == -1 ? null : new Date(tmpAddDate);
        this.userId = in.readInt();
        this.userName = in.readString();
        this.status = in.readInt();
        this.statusName = in.readString();
        this.totalActualAmount = in.readDouble();
        this.totalProductAmount = in.readDouble();
        // Any non-zero byte is read as true.
        this.isHasAfterSale = in.readByte() != 0;
        this.totalExpressAmount = in.readDouble();
        this.totalCouponDiscountAmount = in.readDouble();
        this.totalEventDiscountAmount = in.readDouble();
        this.tradeNo = in.readString();
        this.payType = in.readInt();
        this.payTypeName = in.readString();
        this.remark = in.readString();
        this.closeType = in.readInt();
        this.closeTypeName = in.readString();
        // OrderChildNew.CREATOR rebuilds each element. A null list stays null.
        this.storeOrderDetail = in.createTypedArrayList(OrderChildNew.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild OrderDetail objects.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };
}
