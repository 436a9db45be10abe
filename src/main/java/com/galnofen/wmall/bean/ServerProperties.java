/*
 * Maps an ordinal id to a cache key: getKey(1) returns "CACHE_AREA_VERSION", and ids outside 0 to
 * 2 throw.
 */
package com.galnofen.wmall.bean;

public enum ServerProperties {

    undefined(""), areaCode("CACHE_AREA_VERSION"), productCategories("CACHE_PRODUCT_CATEGORIES_VERSION");

    ServerProperties(String key) {
        this.key = key;
    }

    private String key;

    public static String getKey(int id) {
        return ServerProperties.values()[id].key;
    }
}
