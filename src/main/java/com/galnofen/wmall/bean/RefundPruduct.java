/*
 * Describes one refund line: the order detail id, refund amount, quantity and reason. Its two
 * constructors take the amount and quantity in different orders. The Parcel path writes and reads
 * the four fields in declaration order.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundPruduct implements Parcelable {
    /** 订单明细表ID */
    private Long orderDetailId;
    /** 退款金额 */
    private double return_money;
    /**退款数量 */
    private int num;
    /** 退款原因 */
    private String reason;

    /**
     * Takes the quantity before the amount and leaves reason null. For example, (7L, 2, 39.8)
     * gives num 2 and return_money 39.8.
     */
    public RefundPruduct(Long orderDetailId, int num, double return_money) {
        this.orderDetailId = orderDetailId;
        this.num = num;
        this.return_money = return_money;
    }

    /**
     * Takes the amount before the quantity, the reverse of the three-argument constructor.
     */
    public RefundPruduct(Long orderDetailId, double return_money, int num, String reason) {
        this.orderDetailId = orderDetailId;
        this.return_money = return_money;
        this.num = num;
        this.reason = reason;
    }

    public Long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(Long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public double getReturn_money() {
        return return_money;
    }

    public void setReturn_money(double return_money) {
        this.return_money = return_money;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null order detail id as null when it is read back, whereas writeLong
        // would throw while unboxing a null.
        dest.writeValue(this.orderDetailId);
        dest.writeDouble(this.return_money);
        dest.writeInt(this.num);
        dest.writeString(this.reason);
    }

    protected RefundPruduct(Parcel in) {
        // readValue returns an Object, so the cast to Long is needed. It yields null if null was
        // written.
        this.orderDetailId = (Long) in.readValue(Long.class.getClassLoader());
        this.return_money = in.readDouble();
        this.num = in.readInt();
        this.reason = in.readString();
    }

    public static final Creator<RefundPruduct> CREATOR = new Creator<RefundPruduct>() {
        @Override
        public RefundPruduct createFromParcel(Parcel source) {
            return new RefundPruduct(source);
        }

        @Override
        public RefundPruduct[] newArray(int size) {
            return new RefundPruduct[size];
        }
    };
}
