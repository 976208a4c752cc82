// Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView is not
// served by Maven Central). It shows the app's picker layout over the activity, with one
// NumberPicker per shown field (year, month, day, hour, minute, second) placed in the layout's
// "timepicker" container (or at its end), and reports the picked date on returnData().
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Each of the library's wheels becomes a NumberPicker, built once in the constructor; returnData()
 * starts from a cleared calendar, so hidden fields come back cleared, e.g. hour, minute and second
 * are 0 with the default type.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final FrameLayout root;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        root = new FrameLayout(builder.context);
        root.setClickable(true);
        View content = builder.layoutRes != 0
                ? LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false)
                : new LinearLayout(builder.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(content, params);
        if (builder.outSideCancelable) {
            root.setOnClickListener(v -> dismiss());
        }

        int containerId = builder.context.getResources().getIdentifier("timepicker", "id", builder.context.getPackageName());
        View found = containerId != 0 ? content.findViewById(containerId) : null;
        ViewGroup container = found instanceof ViewGroup ? (ViewGroup) found
                : content instanceof ViewGroup ? (ViewGroup) content : root;
        LinearLayout row = new LinearLayout(builder.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar start = builder.startDate != null ? builder.startDate : Calendar.getInstance();
        Calendar end = builder.endDate != null ? builder.endDate : Calendar.getInstance();
        Calendar selected = builder.date != null ? builder.date : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(builder.context);
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? start.get(Calendar.YEAR) : selected.getActualMinimum(field);
            // Only the year follows the range; month and day keep their full span, and the day
            // maximum is fixed from the selected date's month, so a February 2023 date allows only
            // days 1 to 28 even after March is picked, whereas the library trims the range ends
            // and refits the days.
            int max = field == Calendar.YEAR ? end.get(Calendar.YEAR) : selected.getActualMaximum(field);
            picker.setMinValue(min);
            picker.setMaxValue(Math.max(min, max));
            picker.setValue(Math.min(Math.max(selected.get(field), min), Math.max(min, max)));
            picker.setWrapSelectorWheel(builder.cyclic);
            final String label = i < builder.labels.length ? builder.labels[i] : "";
            final boolean month = field == Calendar.MONTH;
            picker.setFormatter(value -> (month ? value + 1 : value) + (label == null ? "" : label));
            pickers[i] = picker;
            row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }
    }

    public void show() {
        if (isShowing() || !(builder.context instanceof Activity)) {
            return;
        }
        ViewGroup decor = ((Activity) builder.context).findViewById(android.R.id.content);
        decor.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
    }

    /** Hands the picked date to the builder's listener. */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                picked.set(FIELDS[i], pickers[i].getValue());
            }
        }
        if (builder.timeSelectListener != null) {
            builder.timeSelectListener.onTimeSelect(picked.getTime(), root);
        }
    }
}
