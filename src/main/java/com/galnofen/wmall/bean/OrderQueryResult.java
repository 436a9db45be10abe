/*
 * Holds one order's summary (amounts, status, payment countdown and its per-store child orders)
 * and lets Android carry it between components as a Parcel. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, and CREATOR is the hook Android calls to
 * rebuild an instance from that stream. getProducts is the only method with logic: it flattens the
 * products of every child order into a single list, delivered through an RxJava Observable.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import rx.Observable;

public class OrderQueryResult implements Parcelable {

    private int countDown;
    private double actualAmount;
    private double originalAmount;
    private double expressAmount;
    private double couponDiscountAmount;
    private double eventDiscountAmount;
    private int orderId;
    private String status;
    private String statusName;

    /**
     * Per-store child orders. It is exposed through getStoreProducts and setStoreProducts rather
     * than under its own name, written to the Parcel as a typed list, and read by getProducts.
     */
    private ArrayList<ChildOrders> childOrders;

    /**
     * Wraps the list, emits each ChildOrders, maps each to its product list, emits those products
     * one by one, then collects them into one new ArrayList emitted once. For example, child
     * orders holding 2 and 3 products give a single list of 5, in child-order sequence. The list
     * reference is captured when this method is called, but its elements are only read when the
     * Observable is subscribed.
     */
    public Observable<ArrayList<OrderProduct>> getProducts(){
        return Observable.just(childOrders)
                .flatMap(o -> Observable.from(o))
                .map(ChildOrders::getProducts)
                .flatMap(Observable::from)
                .collect(ArrayList::new, (list, o1) -> list.add(o1));
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public double getExpressAmount() {
        return expressAmount;
    }

    public void setExpressAmount(double expressAmount) {
        this.expressAmount = expressAmount;
    }

    public double getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(double couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public double getEventDiscountAmount() {
        return eventDiscountAmount;
    }

    public void setEventDiscountAmount(double eventDiscountAmount) {
        this.eventDiscountAmount = eventDiscountAmount;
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

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller change this object.
     */
    public ArrayList<ChildOrders> getStoreProducts() {
        return childOrders;
    }

    public void setStoreProducts(ArrayList<ChildOrders> childOrders) {
        this.childOrders = childOrders;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    /**
     * 0 means no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.countDown);
        dest.writeDouble(this.actualAmount);
        dest.writeDouble(this.originalAmount);
        dest.writeDouble(this.expressAmount);
        dest.writeDouble(this.couponDiscountAmount);
        dest.writeDouble(this.eventDiscountAmount);
        dest.writeInt(this.orderId);
        dest.writeString(this.status);
        dest.writeString(this.statusName);
        // A typed list is written as its size followed by each element. A null list is written as
        // -1 and reads back as null.
        dest.writeTypedList(childOrders);
    }

    public OrderQueryResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. It is protected so that creation
     * from a Parcel goes through CREATOR.
     */
    protected OrderQueryResult(Parcel in) {
        this.countDown = in.readInt();
        this.actualAmount = in.readDouble();
        this.originalAmount = in.readDouble();
        this.expressAmount = in.readDouble();
        this.couponDiscountAmount = in.readDouble();
        this.eventDiscountAmount = in.readDouble();
        this.orderId = in.readInt();
        this.status = in.readString();
        this.statusName = in.readString();
        // Rebuilds each element with ChildOrders.CREATOR, so ChildOrders must stay Parcelable with
        // a matching CREATOR.
        childOrders = in.createTypedArrayList(ChildOrders.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel instances and arrays
     * of this class.
     */
    public static final Creator<OrderQueryResult> CREATOR = new Creator<OrderQueryResult>() {
        @Override
        public OrderQueryResult createFromParcel(Parcel source) {
            return new OrderQueryResult(source);
        }

        @Override
        public OrderQueryResult[] newArray(int size) {
            return new OrderQueryResult[size];
        }
    };
}
