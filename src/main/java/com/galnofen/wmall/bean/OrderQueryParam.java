package com.galnofen.wmall.bean;

import java.util.Date;

/**
 * status: -1 all, 0 to pay, 1 to ship, 3 to confirm. A null date or keyword does not filter.
 */
public class OrderQueryParam {
    private int userId;
    private int status;
    private Date sDate;
    private Date eDate;
    private String keyword;

    public OrderQueryParam(int userId, int status, Date sDate, Date eDate, String keyword) {
        this.userId = userId;
        this.status = status;
        this.sDate = sDate;
        this.eDate = eDate;
        this.keyword = keyword;
    }
}
