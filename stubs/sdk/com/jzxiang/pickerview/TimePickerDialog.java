/*
 * A stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview), which no registry here serves: a
 * DialogFragment with number pickers for year, month, day, hour and minute, starting at the given time, a
 * title, and cancel and sure buttons; sure gives the listener the chosen time. A number typed into a
 * picker's field counts too.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Always shows all five columns, because setType ignores its argument, unlike the library, where
 * the chosen Type decides which wheels appear (for example year, month and day only).
 */
public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[][] RANGES = {{1970, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};

    private OnDateSetListener callBack;
    private long currentMillis = System.currentTimeMillis();
    private String title;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < pickers.length; i++) {
            NumberPicker picker = pickers[i] = new NumberPicker(context);
            picker.setMinValue(RANGES[i][0]);
            picker.setMaxValue(RANGES[i][1]);
            picker.setValue(calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            wheels.addView(picker);
        }
        // The days follow the chosen month.
        NumberPicker.OnValueChangeListener days = (picker, oldValue, newValue) -> {
            Calendar month = Calendar.getInstance();
            month.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
            pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        pickers[0].setOnValueChangedListener(days);
        pickers[1].setOnValueChangedListener(days);
        days.onValueChange(null, 0, 0);

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            for (NumberPicker picker : pickers) {
                commitTyped(picker);
                days.onValueChange(null, 0, 0);
            }
            calendar.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                    pickers[3].getValue(), pickers[4].getValue(), 0);
            calendar.set(Calendar.MILLISECOND, 0);
            dismiss();
            callBack.onDateSet(this, calendar.getTimeInMillis());
        });
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(sure);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheels);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    /** Takes a number typed into the picker's own field, which the picker itself keeps only on leaving it. */
    private static void commitTyped(NumberPicker picker) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    int value = Integer.parseInt(((EditText) child).getText().toString().trim());
                    if (value >= picker.getMinValue() && value <= picker.getMaxValue()) {
                        picker.setValue(value);
                    }
                } catch (NumberFormatException ignored) {
                    // not a number: the picker's value stays
                }
            }
        }
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        /** ALL, the one type there is, is what this stand-in always shows. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillis = millseconds;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
