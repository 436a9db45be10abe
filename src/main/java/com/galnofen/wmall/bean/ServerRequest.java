package com.galnofen.wmall.bean;

/**
 * Request body of every POST: {"data": payload}. The payload may be a bean, a bare value or null.
 */
public class ServerRequest<T> {
    private T data;

    protected ServerRequest(T data) {
        this.data = data;
    }

    public static <T> ServerRequest<T> create(T data) {
        return new ServerRequest<>(data);
    }
}
