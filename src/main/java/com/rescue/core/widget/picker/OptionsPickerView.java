/*
 * Builds a bottom-anchored dialog in code: a bar with cancel, title and submit, a one-pixel
 * divider and three equal-width NumberPicker wheels. setPicker stores the nested lists and fills
 * every wheel; turning wheel 0 refills wheels 1 and 2, and turning wheel 1 refills wheel 2. items
 * walks the selected indices down the nested lists, and selected turns a missing or empty list
 * into -1, which is what submit reports.
 */
package com.rescue.core.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drarivik.rescueapp.R;
import com.rescue.core.widget.picker.model.PickerViewData;

import java.util.List;

import app.util.DensityUtils;

/**
 * Bottom dialog with up to three linked wheels (such as province, city, area). Submitting hands
 * the selected index of each wheel to the listener; a wheel with no items gives -1.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int dividerColor = 0xFFD5D5D5;
        private int textColorCenter = 0xFF2A2A2A;
        private int contentTextSize = 18;
        /**
         * Handed to setCanceledOnTouchOutside, so a tap outside dismisses the dialog without
         * calling the listener.
         */
        private boolean outSideCancelable = true;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /**
         * Size of the wheel texts, in sp.
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Dialog dialog;
    /**
     * The index in this array is the level that items, selected and fillFrom take: 0 first, 1
     * second, 2 third.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1Items;
    /**
     * Entry i holds the second-level items under first-level item i; options3Items.get(i).get(j)
     * likewise holds the third-level items under second-level item j of it.
     */
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private OptionsPickerView(Builder builder) {
        Context context = builder.context;
        int padding = DensityUtils.dp2px(context, 12);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, context.getString(R.string.pickerview_cancel), builder.cancelColor, padding);
        TextView title = barText(context, builder.titleText, Color.BLACK, padding);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, context.getString(R.string.pickerview_submit), builder.submitColor, padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);

        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker's setTextColor and setTextSize exist only from API 29, so older devices
            // keep the default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextColor(builder.textColorCenter);
                // setTextSize takes pixels, so the sp size is converted with the display metrics:
                // 18 sp at a scaled density of 2.0 gives 36 px.
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.contentTextSize, context.getResources().getDisplayMetrics()));
            }
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> fillFrom(1));
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> fillFrom(2));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheelRow);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(v -> dialog.dismiss());
        // The indices come from selected, not straight from the wheels, so an empty level reports
        // -1 instead of the blank entry's 0.
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (builder.listener != null) {
                // Example: with the first wheel at index 1 and an empty second-level list under
                // it, selected(1) is -1, items(2) then sees i2 < 0 and returns null, so the
                // listener gets (1, -1, -1, v).
                builder.listener.onOptionsSelect(selected(0), selected(1), selected(2), v);
            }
        });
    }

    /**
     * The second and third lists hold, for each item of the level above, the items below it.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        // Starting at level 0 refills all three wheels, each reset to its first item.
        fillFrom(0);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Refills the wheel at level and those below it from the current selection above.
     */
    private void fillFrom(int level) {
        // Top to bottom, so each items(i) reads selections that the fills above have already reset
        // to 0: fillFrom(0) shows options1Items, then options2Items.get(0), then
        // options3Items.get(0).get(0).
        for (int i = level; i < wheels.length; i++) {
            fill(wheels[i], items(i));
        }
    }

    /**
     * Returns null when the level has nothing to show: a null outer list, or an index above that
     * is -1 or past its end.
     */
    private List<?> items(int level) {
        if (level == 0) {
            return options1Items;
        }
        // It is -1 when the first level is empty, which the checks below turn into null.
        int i1 = selected(0);
        if (level == 1) {
            return options2Items == null || i1 < 0 || i1 >= options2Items.size() ? null : options2Items.get(i1);
        }
        int i2 = selected(1);
        if (options3Items == null || i1 < 0 || i1 >= options3Items.size() || i2 < 0) {
            return null;
        }
        List<List<T>> areas = options3Items.get(i1);
        return areas == null || i2 >= areas.size() ? null : areas.get(i2);
    }

    private int selected(int level) {
        List<?> items = items(level);
        // An empty wheel still holds one blank entry at value 0 (see fill), so the list, not the
        // wheel, decides -1.
        return items == null || items.isEmpty() ? -1 : wheels[level].getValue();
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] texts;
        if (items == null || items.isEmpty()) {
            // One blank entry keeps the range at 0 to 0, since the wheel needs at least one value;
            // the invisibility set below hides it.
            texts = new String[]{""};
        } else {
            texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                Object item = items.get(i);
                // Items that implement PickerViewData show their own text; any other item shows
                // String.valueOf, so a null item shows "null".
                texts[i] = item instanceof PickerViewData ? ((PickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
        }
        // Values are cleared first, since a shorter list must not be shown under the old range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // Reset to the first item so the wheels below, filled after this one, follow it.
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
        // INVISIBLE rather than GONE keeps the empty wheel's weighted share of the row, so the
        // other wheels keep their width and place.
        wheel.setVisibility(items == null || items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private static TextView barText(Context context, String text, int color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
