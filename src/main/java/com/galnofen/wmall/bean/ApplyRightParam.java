package com.galnofen.wmall.bean;

import java.util.ArrayList;

/**
 * pics are the URLs of uploaded pictures, null when there are none.
 */
public class ApplyRightParam {
    private int userId;
    private long afterSaleId;
    private String remark;
    private ArrayList<String> pics;

    public ApplyRightParam(int userId, long afterSaleId, String remark, ArrayList<String> pics) {
        this.userId = userId;
        this.afterSaleId = afterSaleId;
        this.remark = remark;
        this.pics = pics;
    }
}
