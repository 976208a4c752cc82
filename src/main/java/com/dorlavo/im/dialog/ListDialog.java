/*
 * Dialog built entirely in its constructor, with a hidden title above a scrolling column of rows.
 * Builder holds one instance from the moment it is created, and every setter writes straight into
 * that instance's views. build() therefore only hands back that same dialog.
 */
package com.dorlavo.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * A titled list of clickable text rows. The builder keeps filling the dialog it built, so items may
 * be added after build().
 */
public class ListDialog extends Dialog {

    private final TextView titleView;
    private final LinearLayout itemsLayout;

    /**
     * The constructor is private, so instances come only from Builder.
     */
    private ListDialog(Context context, boolean cancelable) {
        super(context, R.style.ActivityDialog);
        setCancelable(cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF000000);
        int padding = ViewMediaUtils.dpToPx(16);
        titleView.setPadding(padding, padding, padding, padding);
        // The title stays hidden until Builder.setTitle shows it.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        ScrollView scrollView = new ScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView accepts a single child, so all rows go into itemsLayout and scroll together.
        scrollView.addView(itemsLayout);
        root.addView(scrollView);
        setContentView(root);
    }

    public static class Builder {

        private final ListDialog dialog;

        public Builder(Context context, boolean cancelable) {
            dialog = new ListDialog(context, cancelable);
        }

        /**
         * Calling build more than once returns the same dialog.
         */
        public ListDialog build() {
            return dialog;
        }

        public Builder setTitle(int titleRes) {
            dialog.titleView.setText(titleRes);
            dialog.titleView.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Rows are appended in call order. Clicking a row runs only the given listener and does
         * not close the dialog.
         */
        public Builder addItem(String text, View.OnClickListener listener) {
            TextView item = new TextView(dialog.getContext());
            item.setText(text);
            item.setTextSize(16);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ViewMediaUtils.dpToPx(16);
            // Vertical padding is half the horizontal padding, 8dp against 16dp, while the 48dp
            // minimum height keeps short rows tall enough to tap.
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setMinHeight(ViewMediaUtils.dpToPx(48));
            item.setOnClickListener(listener);
            dialog.itemsLayout.addView(item);
            return this;
        }
    }
}
