package app.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {

    /**
     * Colours the status bar; 0 makes it transparent.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag would draw the bar over the window instead of the colour.
        // DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Hides the status bar, so the screen's layout fills the whole display.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
