/*
 * A stand-in for Kongzue DialogV3's CustomDialog (com.kongzue.dialog), which no registry here serves: a plain
 * android Dialog holding a layout, which the caller binds as soon as it is built.
 */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    public static CustomDialog build(AppCompatActivity activity, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog();
        View view = LayoutInflater.from(activity).inflate(layoutResId, null);
        customDialog.dialog = new Dialog(activity);
        customDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.dialog.setContentView(view);
        onBindView.onBind(customDialog, view);
        return customDialog;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** Full screen: the layout fills the window, over a clear background. */
    public CustomDialog setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        return this;
    }
}
