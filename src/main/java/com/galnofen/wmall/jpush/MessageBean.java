/*
 * Holds a pushed message's numeric type and its data string, exposed read-only through getters.
 */
package com.galnofen.wmall.jpush;

public class MessageBean {
    public int getMessageType() {
        return MessageType;
    }

    public String getData() {
        return Data;
    }

    private int MessageType;
    private String Data;
}
