/*
 * Builds a settings row identified by an integer position: a title, a hint that is either text or
 * any view, top and bottom dividers chosen by MarginType, and a more icon or a switch at the end.
 * The constructor inflates the layout into this view, then applies the hint and the margin through
 * the same public setters used later, so construction and updates share one path. Row taps report
 * the stored position to OnItemClickCallback until setOnItemClickListener replaces that listener.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlavo.im.R;

public class SettingItemView extends RelativeLayout {

    private View container;
    private TextView titleView, hintView;
    private ImageView moreIcon;
    private Switch switchView;
    /**
     * Passed to the callback on each tap; set only at construction.
     */
    private int position;

    private View lineView, spaceView, bottomLineView, bottomSpaceView;

    private LinearLayout otherHintLayout;
    private Context context;

    /**
     * TEXT shows hintView, OTHER shows the caller's view inside otherHintLayout, and NONE shows
     * neither.
     */
    public enum HintType {
        NONE,
        TEXT,
        OTHER
    }

    public enum MarginType {
        NONE,
        LINE,
        SPACE,
        BOTTOM_LINE,
        BOTTOM_SPACE,
        HLINE_BLINE,
        HSPACE_BSPACE,
        HLINE_BSPACE,
        HSPACE_BLINE
    }

    /**
     * text is used only for TEXT and view only for OTHER.
     */
    public static class HintData {
        public HintType type;
        public String text;
        public View view;

        public HintData(HintType type, String text, View view) {
            this.type = type;
            this.text = text;
            this.view = view;
        }
    }

    public interface OnItemClickCallback {
        void onItemClick(int position, View view);
    }

    public SettingItemView(Context context, int position, String title, HintData hint, MarginType margin, boolean showSwitch, final OnItemClickCallback callback) {
        super(context);

        this.context = context;
        this.position = position;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_comm_setting, this);

        container = findViewById(R.id.llSettingItem);
        titleView = (TextView) findViewById(R.id.tvItemTitle);
        hintView = (TextView) v.findViewById(R.id.tvItemHint);
        otherHintLayout = (LinearLayout) v.findViewById(R.id.llOtherHint);
        moreIcon = (ImageView) v.findViewById(R.id.ivItemMore);
        switchView = (Switch) v.findViewById(R.id.swItemSwitch);
        lineView = v.findViewById(R.id.vLine);
        spaceView = v.findViewById(R.id.vSpace);
        bottomLineView = v.findViewById(R.id.vBottomLine);
        bottomSpaceView = v.findViewById(R.id.vBottomSpace);

        titleView.setText(title);
        // Both setters use the views looked up above, so they must run after the findViewById
        // calls.
        setHintType(hint);
        setMarginType(margin);
        // Switch rows get a plain white background; more-icon rows get a selector background with
        // pressed feedback.
        if (showSwitch) {
            moreIcon.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.color.white);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.GONE);
            container.setBackgroundResource(R.drawable.selector_item_background);
        }

        // Reads the position field at tap time. A null callback is allowed, and taps then do
        // nothing.
        container.setOnClickListener(v1 -> {
            if (null != callback) {

                callback.onItemClick(SettingItemView.this.position, v1);

            }
        });

    }

    /**
     * Clears the container first so it holds only the given view; a null view leaves the previous
     * child in place. Adding a view that already has a parent throws IllegalStateException.
     */
    private void setOtherHint(View view) {
        if (view != null) {
            otherHintLayout.removeAllViews();
            otherHintLayout.addView(view);
        }
    }

    public void hideMoreAndSwitch() {
        moreIcon.setVisibility(View.GONE);
        switchView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    public void setTitleColor(int color) {
        if (titleView != null)
            titleView.setTextColor(color);
    }

    /**
     * The first part of each combined name picks lineView or spaceView, and the part after the
     * underscore picks bottomLineView or bottomSpaceView. LINE, SPACE, BOTTOM_LINE and
     * BOTTOM_SPACE show one view only. Each case sets all four, so a change never leaves an
     * earlier divider showing. For example, HSPACE_BLINE shows spaceView and bottomLineView and
     * hides the other two. A null type throws NullPointerException.
     */
    public void setMarginType(MarginType marginType) {
        switch (marginType) {
            case LINE:
                lineView.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.GONE);
                bottomSpaceView.setVisibility(View.GONE);
                break;
            case SPACE:
                spaceView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.GONE);
                bottomSpaceView.setVisibility(View.GONE);
                break;
            case BOTTOM_LINE:
                spaceView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.VISIBLE);
                bottomSpaceView.setVisibility(View.GONE);
                break;
            case BOTTOM_SPACE:
                spaceView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.GONE);
                bottomSpaceView.setVisibility(View.VISIBLE);
                break;
            case HLINE_BLINE:
                spaceView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                bottomLineView.setVisibility(View.VISIBLE);
                bottomSpaceView.setVisibility(View.GONE);
                break;
            case HLINE_BSPACE:
                spaceView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                bottomLineView.setVisibility(View.GONE);
                bottomSpaceView.setVisibility(View.VISIBLE);
                break;
            case HSPACE_BLINE:
                spaceView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.VISIBLE);
                bottomSpaceView.setVisibility(View.GONE);
                break;
            case HSPACE_BSPACE:
                spaceView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.GONE);
                bottomSpaceView.setVisibility(View.VISIBLE);
                break;
            case NONE:
            default:
                spaceView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.GONE);
                bottomSpaceView.setVisibility(View.GONE);
                break;
        }
    }

    public void setHintType(HintData hintData) {
        // A null HintData counts as NONE, and a TEXT hint with null text shows as empty.
        HintType type = hintData == null ? HintType.NONE : hintData.type;
        switch (type) {
            case TEXT:
                otherHintLayout.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hintData.text == null ? "" : hintData.text);
                break;
            case OTHER:
                otherHintLayout.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
                // With a null view, the container becomes visible but keeps whatever it showed
                // before.
                setOtherHint(hintData.view);
                break;
            case NONE:
            default:
                otherHintLayout.setVisibility(View.GONE);
                // hintView is made INVISIBLE rather than GONE, so it still takes its space in the
                // layout.
                hintView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setHintView(View view) {
        setHintType(new HintData(HintType.OTHER, null, view));
    }

    public void setHintText(String text) {
        setHintType(new HintData(HintType.TEXT, text, null));
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Replaces the constructor's listener, so the callback and its position are no longer
     * reported.
     */
    public void setOnItemClickListener(OnClickListener clickListener) {
        if (container != null) {
            container.setOnClickListener(clickListener);
        }
    }

    public void setSwitchCheck(boolean isChecked) {
        if (switchView != null) {
            switchView.setChecked(isChecked);
        }
    }


}
