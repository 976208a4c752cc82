/*
 * Shows a placeholder for an empty search: it inflates a layout into itself, fills it with a
 * default icon and text, and lets callers swap either one or hide the whole view.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;

public class EmptyView extends RelativeLayout {

    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyHintText;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's views as children, so initViews
        // can find them by id.
        View.inflate(context, R.layout.layout_top_search_empty, this);

        initViews();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_search_empty);
        emptyIcon = (ImageView) findViewById(R.id.iv_search_empty);
        emptyHintText = (TextView) findViewById(R.id.tv_search_empty);

        // These defaults hold until a caller sets its own icon or hint text.
        emptyIcon.setImageResource(R.drawable.search_no_result);
        emptyHintText.setText(R.string.search_no_result);
    }

    public void setShowEmpty(boolean showEmpty) {
        // GONE rather than INVISIBLE, so a hidden placeholder takes no space in its parent.
        setVisibility(showEmpty ? VISIBLE : GONE);
    }

    public void setEmptyHintText(CharSequence text) {
        if (emptyHintText != null) emptyHintText.setText(text);
    }

    public void setEmptyHintText(int textId) {
        if (emptyHintText != null) emptyHintText.setText(textId);
    }

    public void setEmptyIcon(int iconId) {
        if (emptyIcon != null) emptyIcon.setImageResource(iconId);
    }


}
