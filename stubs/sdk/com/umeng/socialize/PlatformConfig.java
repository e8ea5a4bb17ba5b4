/*
 * Stand-in for Umeng share's PlatformConfig: Umeng share (WeChat sign-in) is not served and
 * needs the WeChat app, so sign-in runs on a plain stand-in (see UMShareAPI) that needs no keys.
 */
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    /**
     * The keys are dropped here, while Umeng keeps them for WeChat sign-in.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
