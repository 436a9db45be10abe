// Stand-in for com.umeng.socialize.PlatformConfig (Umeng social sharing); see README. Nothing is
// posted to the platforms, so their app keys are not needed.
package com.umeng.socialize;

public final class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
