package com.galnofen.wmall.bean;

/**
 * Exposes one value, url, through a getter with no setter.
 */
public class UploadResult {
    /**
     * 上传后的文件地址
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
