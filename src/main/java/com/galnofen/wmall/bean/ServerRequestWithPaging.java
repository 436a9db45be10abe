/*
 * Adds a page object to the base request. The private constructor leaves create as the only way to
 * build one.
 */
package com.galnofen.wmall.bean;

/**
 * A paged request: {"data": payload, "page": {"pageNo": 1, "pageSize": 10}}.
 */
public class ServerRequestWithPaging<T> extends ServerRequest<T> {
    private PagingParam page;

    private ServerRequestWithPaging(T data, PagingParam page) {
        super(data);
        this.page = page;
    }

    public static <T> ServerRequestWithPaging<T> create(T data, PagingParam page) {
        return new ServerRequestWithPaging<>(data, page);
    }
}
