/*
 * A stand-in for Kongzue DialogV3's BaseDialog (com.kongzue.dialog), which no registry here serves: a plain
 * android Dialog underneath, with the two calls the app makes on every dialog.
 */
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {
    protected Dialog dialog;

    public void show() {
        dialog.show();
    }

    public void doDismiss() {
        dialog.dismiss();
    }
}
