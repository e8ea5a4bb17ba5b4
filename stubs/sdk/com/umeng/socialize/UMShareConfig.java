/*
 * Stand-in for Umeng share's UMShareConfig: Umeng share (WeChat sign-in) is not served and needs
 * the WeChat app, so sign-in runs on a plain stand-in (see UMShareAPI), which always authorizes.
 */
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
