package com.galnofen.wmall.bean;

import java.util.ArrayList;

/**
 * A refund or return of num pieces of one order line. pics are the URLs of uploaded pictures,
 * null when there are none.
 */
public class RefundParam {
    private int userId;
    private int num;
    private String reason;
    private Long orderDetailId;
    private String remark;
    private ArrayList<String> pics;

    public RefundParam(int userId, int num, String reason, Long orderDetailId, String remark, ArrayList<String> pics) {
        this.userId = userId;
        this.num = num;
        this.reason = reason;
        this.orderDetailId = orderDetailId;
        this.remark = remark;
        this.pics = pics;
    }
}
