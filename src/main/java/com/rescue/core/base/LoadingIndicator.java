package com.rescue.core.base;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The non-cancelable loading dialog of a screen (BaseActivity) or a page (BaseFragment), one at a time.
 */
public class LoadingIndicator {

    private ProgressDialog dialog;

    /** Shows it over the activity; does nothing while it is showing or once the activity is finishing. */
    public void show(Activity activity) {
        // A finishing or destroyed activity has no window to attach to. A second show while one is
        // showing keeps the first dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Forgets it, dismissing it first if it shows and dismiss is true. */
    public void hide(boolean dismiss) {
        if (dismiss && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not dismissed, so the next show builds a new dialog.
        dialog = null;
    }
}
