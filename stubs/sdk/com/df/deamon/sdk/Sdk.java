/*
 * Stand-in for the keep-alive SDK com.df.deamon.sdk.Sdk: it is not served anywhere, and keeping
 * processes alive is no part of the app's jobs. It answers the app's questions through the
 * platform: which process this is, and the battery-optimisation exemption.
 */
package com.df.deamon.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

public final class Sdk {
    private Sdk() {
    }

    /** Nothing to keep: the stand-in starts no daemon processes. */
    public static void init(Context context, String key, String extra) {
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }

    /** True when the app is exempt from battery optimisation. */
    public static boolean isBatteryOptimizations(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && manager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Opens the system dialog that asks for the exemption. */
    public static void requestBatteryOptimizations(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
