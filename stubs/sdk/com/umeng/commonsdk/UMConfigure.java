/*
 * Stand-in for Umeng's UMConfigure (analytics set-up): the served Umeng jar is rejected by the
 * JVM's verifier and reports to Umeng's servers, and analytics is no part of the app's jobs, so
 * this does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    /**
     * Does nothing here, while Umeng starts its SDK with this key.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
