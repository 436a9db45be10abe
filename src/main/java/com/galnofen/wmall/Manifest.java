/*
 * Holds the custom permission name for JPush messages as a string constant.
 */
package com.galnofen.wmall;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galnofen.wmall.permission.JPUSH_MESSAGE";
    }
}
