/*
 * Builds its whole layout in code in the constructor: an optional top line, then a horizontal row
 * of a weighted title, a container for the right-side preview and an arrow, then a bottom
 * decoration chosen by SectionStyle. Only the row carries the click listener, so the lines and
 * spacing above and below it do not respond to taps. After construction, setHintView swaps the
 * preview and hideArrow removes the arrow, both through views kept in fields.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * Header row of an applet list section: the section title, an optional preview on the right (for
 * example a few applet icons) and an arrow. Tapping the row reports the section's type id.
 */
public class AppletsSectionView extends LinearLayout {

    public interface ItemClickListener {
        void onHeaderClick(int type, View view);
    }

    /** What the right side of the row holds. */
    public enum SectionDataType {
        NONE, TEXT, OTHER
    }

    /** The decoration under the row: a spaced line, a blank space, or a full-width line. */
    public enum SectionStyle {
        HSPACE_BLINE, BOTTOM_SPACE, BOTTOM_LINE
    }

    /** Content of the right side: a text for TEXT, a view for OTHER, nothing for NONE. */
    public static class SectionData {
        private final SectionDataType type;
        private final String text;
        private final View view;

        public SectionData(SectionDataType type, String text, View view) {
            this.type = type;
            this.text = text;
            this.view = view;
        }

        public SectionDataType getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Opaque light grey, used for every divider this view draws.
     */
    private static final int LINE_COLOR = 0xFFE5E5E5;

    /**
     * Kept so setHintView can replace the preview after construction.
     */
    private final FrameLayout hintContainer;
    private final ImageView arrowView;

    public AppletsSectionView(Context context, final int type, String title, SectionData data, SectionStyle style,
                              boolean showTopLine, final ItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The same 16dp serves as the row's side padding and as the left inset of the HSPACE_BLINE
        // line, so that line starts in line with the title.
        int padding = ViewMediaUtils.dpToPx(16);

        if (showTopLine) {
            // Divider height is one pixel, not one dp.
            addView(newLine(0), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the row at least 50dp high even when the title and preview are short.
        row.setMinimumHeight(ViewMediaUtils.dpToPx(50));
        row.setPadding(padding, 0, padding, 0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        // Width 0 with weight 1 gives the title all space left after the preview and arrow, which
        // pushes those two to the right edge.
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        hintContainer = new FrameLayout(context);
        row.addView(hintContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Null data, a TEXT entry with null text, or NONE all leave the container empty.
        if (data != null) {
            if (data.getType() == SectionDataType.TEXT && data.getText() != null) {
                TextView hintText = new TextView(context);
                hintText.setText(data.getText());
                hintText.setTextSize(14);
                hintText.setTextColor(context.getResources().getColor(R.color.gray_99));
                hintContainer.addView(hintText);
            } else if (data.getType() == SectionDataType.OTHER) {
                // Goes through setHintView so a view that already has a parent is detached before
                // being added.
                setHintView(data.getView());
            }
        }

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.icon_next_light_default);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = ViewMediaUtils.dpToPx(8);
        row.addView(arrowView, arrowParams);

        // A null style matches no branch and adds no decoration.
        if (style == SectionStyle.HSPACE_BLINE) {
            addView(newLine(padding), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        } else if (style == SectionStyle.BOTTOM_SPACE) {
            addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, ViewMediaUtils.dpToPx(10)));
        } else if (style == SectionStyle.BOTTOM_LINE) {
            addView(newLine(0), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }

        if (listener != null) {
            // The type from the constructor is captured, so every tap reports the same id; with a
            // null listener the row gets no click handler.
            row.setOnClickListener(v -> listener.onHeaderClick(type, v));
        }
    }

    private View newLine(int leftMargin) {
        // The line sits in a holder so its left margin can inset it while the holder spans the
        // full width.
        FrameLayout holder = new FrameLayout(getContext());
        View line = new View(getContext());
        line.setBackgroundColor(LINE_COLOR);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = leftMargin;
        holder.addView(line, params);
        return holder;
    }

    /** Replaces the preview on the right; null clears it. */
    public void setHintView(View view) {
        // Clearing first drops any earlier preview, including a TEXT hint set by the constructor.
        hintContainer.removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws if it already has one, so it is
            // detached from its old parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            hintContainer.addView(view);
        }
    }

    public void hideArrow() {
        // GONE rather than INVISIBLE, so the row no longer reserves the arrow's width and its 8dp
        // margin.
        arrowView.setVisibility(GONE);
    }
}
