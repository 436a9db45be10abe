/*
 * A read-only reply bean that Gson fills from GetAfterSale. It has no setters and no Parcelable
 * support. Gson writes the private fields directly, so each field name must match its JSON key.
 */
package com.galnofen.wmall.bean;

import java.util.Date;

/**
 * One after-sale record as the after-sale screen shows it; field names as in
 * AfterSaleQueryResult. status 0..5 is in Enums.AfterSaleStatus, closeType 1..4 in
 * Enums.AfterCloseStatus; the screen's switch reads both.
 */
public class AfterSaleDetail {
    /**
     * Spelled aftersaleId here but afterSaleId in ApplyRightParam; each spelling must match its
     * own JSON key.
     */
    private long aftersaleId;
    private long orderId;
    private long orderDetailId;
    private String title;
    private String subTitle;
    /**
     * Money amounts are held as doubles.
     */
    private double price;
    private double totalReturnAmount;
    private String payTypeName;
    private String reason;
    /**
     * Decoded by ApiFactory's Date adapter from epoch milliseconds; null when the reply carries
     * null.
     */
    private Date addDate;
    private int num;
    private int status;
    private int refundStatus;
    private boolean canApply;
    /**
     * Left at 0 when the reply omits it, which lies outside 1..4.
     */
    private int closeType;

    public long getAftersaleId() {
        return aftersaleId;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public double getPrice() {
        return price;
    }

    public double getTotalReturnAmount() {
        return totalReturnAmount;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public String getReason() {
        return reason;
    }

    public Date getAddDate() {
        return addDate;
    }

    public int getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public boolean isCanApply() {
        return canApply;
    }

    public int getCloseType() {
        return closeType;
    }
}
