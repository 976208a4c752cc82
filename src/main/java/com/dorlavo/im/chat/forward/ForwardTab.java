/*
 * Horizontal segmented tab bar built from a string array. setData turns each label into a
 * fixed-size TextView with rounded outer corners at the two ends, puts 1 dp dividers between tabs
 * and selects the first tab. A click is matched back to its index by comparing label text, the
 * listener gets a 1-based position, the clicked tab is selected and the others are cleared. Each
 * setData call adds views and tabViews entries without removing earlier ones.
 */
package com.dorlavo.im.chat.forward;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.DrawableUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class ForwardTab extends LinearLayout implements View.OnClickListener {

    private Context context;

    /**
     * Starts empty, so a click before setData loops zero times.
     */
    private String[] tabTexts = new String[]{};

    /**
     * Holds only the tab TextViews and not the dividers, so index i here lines up with
     * tabTexts[i].
     */
    private List<View> tabViews = new ArrayList<>();

    /**
     * onClick does nothing while this is null.
     */
    private OnTabSelectedListener onTabSelectedListener;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public ForwardTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(String[] values) {
        tabTexts = values;
        buildTabs();
    }

    private void addDivider() {
        View divider = new View(context);
        // 1 dp wide and the full height of the bar, in the selected-text blue.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewMediaUtils.dpToPx(1), LayoutParams.MATCH_PARENT);
        divider.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
        divider.setLayoutParams(params);
        addView(divider);
    }

    private void buildTabs() {
        setBackgroundResource(R.drawable.forward_tab_background);

        // With three labels: tab 0 is first and gets a divider, tab 1 is middle and gets a
        // divider, tab 2 is last and gets none. A single label is both first and last and gets no
        // divider.
        for (int i = 0; i < tabTexts.length; i++) {
            boolean isFirst = false;
            if (i == 0) {
                isFirst = true;
            }
            boolean isLast = false;
            if (i == tabTexts.length - 1) {
                isLast = true;
            }
            boolean addDivider = true;
            if (isLast || tabTexts.length == 1) {
                addDivider = false;
            }

            addTab(tabTexts[i], isFirst, isLast, addDivider);
        }
        // The first tab starts selected; addTab left every tab unselected.
        if (tabViews.size() > 0) {
            tabViews.get(0).setSelected(true);
        }
    }

    private void addTab(String text, boolean isFirst, boolean isLast, boolean addDivider) {
        // Text is white normally and blue when selected, the reverse of the backgrounds set below.
        int normalTextColor = getResources().getColor(R.color.white);
        int focusedTextColor = getResources().getColor(R.color.blue_font_color);

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(DrawableUtils.createSelectedColorStateList(normalTextColor, focusedTextColor));

        // Every tab is 74 by 30 dp, with a 1 dp top and bottom margin so the bar's background
        // shows as a border.
        LayoutParams params = new LayoutParams(ViewMediaUtils.dpToPx(74), ViewMediaUtils.dpToPx(30));
        params.bottomMargin = ViewMediaUtils.dpToPx(1);
        params.topMargin = ViewMediaUtils.dpToPx(1);

        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        addView(textView);

        // The divider is added right after its tab, so it sits between this tab and the next.
        if (addDivider) {
            addDivider();
        }

        float radius = ViewMediaUtils.dpToPx(5);
        GradientDrawable normalShape = new GradientDrawable();
        float[] outerRadius = null;

        // setCornerRadii takes x and y radii for top-left, top-right, bottom-right and
        // bottom-left. The first tab rounds only its left corners, the last only its right
        // corners, a lone tab all four, and middle tabs none. The end tabs also get a 1 dp outer
        // margin.
        if (isFirst && isLast) {
            params.leftMargin = ViewMediaUtils.dpToPx(1);
            params.rightMargin = ViewMediaUtils.dpToPx(1);
            outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        } else if (isFirst) {
            params.leftMargin = ViewMediaUtils.dpToPx(1);
            outerRadius = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
        } else if (isLast) {
            params.rightMargin = ViewMediaUtils.dpToPx(1);
            outerRadius = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        } else {
            outerRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        normalShape.setCornerRadii(outerRadius);
        normalShape.setColor(getResources().getColor(R.color.white));

        // Uses the same corner radii as the normal shape but a blue fill, so the states differ
        // only in color.
        GradientDrawable selectedShape = new GradientDrawable();
        selectedShape.setCornerRadii(outerRadius);
        selectedShape.setColor(getResources().getColor(R.color.blue_font_color));

        textView.setBackgroundDrawable(DrawableUtils.createPressedStateDrawable(selectedShape, normalShape));
        textView.setOnClickListener(this);
        textView.setSelected(false);
        tabViews.add(textView);
    }

    @Override
    public void onClick(View v) {
        // Labels are compared ignoring case, and every label that matches fires the listener and
        // stays selected. Clicking "B" in {"A","B","C"} reports 2 and deselects tabs 0 and 2.
        if (v instanceof TextView && onTabSelectedListener != null) {
            TextView textView = (TextView) v;
            String text = textView.getText().toString();
            for (int i = 0; i < tabTexts.length; i++) {
                if (StringUtils.equalsIgnoreCaseNullSafe(text, tabTexts[i])) {
                    onTabSelectedListener.onTabSelected(i + 1);
                    v.setSelected(true);
                } else {
                    tabViews.get(i).setSelected(false);
                }
            }
        }
    }

}
