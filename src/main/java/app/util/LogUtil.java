/*
 * Static logging helpers that write under a fixed tag, or under a caller-given tag in logVerbose,
 * and append the calling stack frame. Output stays off until setEnabled(true) is called, because
 * enabled starts false.
 */
package app.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "rescuelog";

    private LogUtil() {}

    private static boolean enabled;


    public static void logCallSite() {
        if (!enabled) {
            return;
        }
        // Index 3 is read as the call site: it lies past the frames of the stack-walking calls and
        // of this method.
        Log.d(TAG, " at " + Thread.currentThread().getStackTrace()[3].toString());
    }

    public static void logDebug(String msg) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
    }

    /**
     * The TAG parameter shadows the class constant, so this logs under the caller's tag.
     */
    public static void logVerbose(String TAG, String msg) {
        if (!enabled) {
            return;
        }
        Log.v(TAG, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
    }

    public static void logError(String msg) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
    }

    public static void logActionError(String action, String msg) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, action + " " + msg + " at " + Thread.currentThread().getStackTrace()[3]
                .toString());
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

}
