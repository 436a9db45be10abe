package com.galnofen.wmall.bean.exception;

/**
 * A failure reply of the server (its status and message), or a local failure with code -1. The
 * message is meant for the user.
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
