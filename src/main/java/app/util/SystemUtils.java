/*
 * Small helpers: a Gson with a fixed date pattern, hiding the soft keyboard for a view, and
 * testing whether the caller runs on the main thread.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SystemUtils {

    public static Gson createGson() {
        // Dates are written and parsed as yyyy-MM-dd HH:mm:ss on a 24-hour clock, with no time
        // zone in the text.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    public static void hideKeyboard(final Context context, final View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With HIDE_NOT_ALWAYS, a keyboard that was shown by a forced request stays up.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    /**
     * @return whether current code is executed on main thread or other background ones
     */
    public static boolean isMainThread() {
        // myLooper() is null on a thread without a looper, and equals then returns false.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

}
