/*
 * Builds its row in code rather than from a layout: a small spinner and a hidden check-mark image,
 * both the same square size, followed by a text view. setLoadingFinish swaps which of the two
 * icons shows, and setLoadingMessage fills the text.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One step of a loading list: a spinner while the step runs, a check mark once it is done, and
 * the step's message beside it.
 */
public class LoadingInfoItemView extends LinearLayout {

    private final ProgressBar progressView;
    private final ImageView finishedView;
    private final TextView messageView;

    public LoadingInfoItemView(Context context) {
        this(context, null);
    }

    public LoadingInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels for the screen density. At density 2.0 this is 32px, and half
        // of it (16px) pads the message away from the icons.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressView, new LayoutParams(iconSize, iconSize));
        finishedView = new ImageView(context);
        finishedView.setImageResource(android.R.drawable.checkbox_on_background);
        // Hidden at first, so a new row shows the spinner until setLoadingFinish(true) is called.
        finishedView.setVisibility(View.GONE);
        addView(finishedView, new LayoutParams(iconSize, iconSize));
        messageView = new TextView(context);
        messageView.setPadding(iconSize / 2, 0, 0, 0);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadingMessage(String message) {
        messageView.setText(message);
    }

    /** Shows the check mark when finished, the spinner otherwise. */
    public void setLoadingFinish(boolean finished) {
        progressView.setVisibility(finished ? View.GONE : View.VISIBLE);
        finishedView.setVisibility(finished ? View.VISIBLE : View.GONE);
    }
}
