package com.galnofen.wmall.bean;

/**
 * The current version of one server resource; resourceId is an ordinal of ServerProperties.
 */
public class ConfigBean {
    private int resourceId;
    private int version;

    public int getResourceId() {
        return resourceId;
    }

    public int getVersion() {
        return version;
    }
}
