/*
 * Stand-in for Umeng share's UMShareAPI, used for WeChat sign-in: Umeng share is not served and
 * needs the WeChat app on the phone, and a sign-in service is not rebuilt here. The phone's
 * WeChat account is the system properties wechat.openid and wechat.accessToken; with no openid
 * set, WeChat counts as not installed. Results come back on the main looper, as the real SDK's do.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Only WEIXIN can succeed here, and data holds just openid and accessToken, fewer keys than
     * Umeng returns.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        handler.post(() -> {
            listener.onStart(platform);
            String openid = System.getProperty("wechat.openid");
            handler.post(() -> {
                if (platform == SHARE_MEDIA.WEIXIN && openid != null && !openid.isEmpty()) {
                    Map<String, String> data = new HashMap<>();
                    data.put("openid", openid);
                    data.put("accessToken", System.getProperty("wechat.accessToken"));
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + " is not installed"));
                }
            });
        });
    }

    /** Nothing is stored, so there is nothing to delete (the app passes no listener). */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    /**
     * Ignored here, while Umeng needs it to finish sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
