/*
 * A stand-in for Kongzue DialogV3's BottomMenu (com.kongzue.dialog), which no registry here serves: a plain
 * android Dialog at the bottom of the screen listing the texts and a cancel item; a tapped text closes it
 * and goes to the listener with its index.
 */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

public class BottomMenu extends BaseDialog {
    public static BottomMenu show(AppCompatActivity activity, List<String> menuTexts,
                                  OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu();
        Dialog dialog = menu.dialog = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i <= menuTexts.size(); i++) {
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(i < menuTexts.size() ? menuTexts.get(i) : "取消");
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (index < menuTexts.size()) {
                    listener.onClick(menuTexts.get(index), index);
                }
            });
            list.addView(item);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(-1, -2);
        dialog.show();
        return menu;
    }
}
