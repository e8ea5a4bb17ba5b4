package app.util;

import android.widget.Toast;

import com.drarivik.rescueapp.app.App;

/**
 * Toasts on the application context, so a screen that is closing can still show one.
 */
public class ToastUtils {

    public static void show(String message) {
        showShort(message);
    }

    public static void showShort(String message) {
        // App.getInstance() must be set before the first toast, and show must run on a thread with
        // a Looper, normally the main thread.
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message) {
        showShort(message);
    }
}
