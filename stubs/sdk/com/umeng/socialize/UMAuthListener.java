/*
 * Stand-in for Umeng share's UMAuthListener: Umeng share (WeChat sign-in) is not served and needs
 * the WeChat app, so sign-in runs on a plain stand-in (see UMShareAPI).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
