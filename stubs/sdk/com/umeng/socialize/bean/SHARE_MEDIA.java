/*
 * Stand-in for Umeng share's SHARE_MEDIA: Umeng share (WeChat sign-in) is not served and needs
 * the WeChat app, so sign-in runs on a plain stand-in (see UMShareAPI).
 */
package com.umeng.socialize.bean;

/**
 * Only two platforms here, while Umeng's enum lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
