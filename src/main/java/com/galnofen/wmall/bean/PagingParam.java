/*
 * Page number and page size; ServerRequestWithPaging sends this as its page.
 */
package com.galnofen.wmall.bean;

/**
 * pageNo starts at 1.
 */
public class PagingParam {
    private int pageNo;
    private int pageSize;

    public PagingParam(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
