/*
 * A TextView with a checked flag that it reports as the android state_checked drawable state, so
 * state selectors in its background or text colours can show checking.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class CustomCheckableTextView extends TextView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private boolean checked = false;

    public CustomCheckableTextView(Context context) {
        super(context);
    }

    public CustomCheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomCheckableTextView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Rebuilds the drawable state so the checked look shows at once.
        refreshDrawableState();
    }

    /**
     * Whether or not this check box is checked.
     *
     * @return True if the check box is checked.
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Change the check box's checked state to the oppositoe state.
     */
    @Override
    public void toggle() {
        // toggle 默认就是取反
        checked = !checked;
    }
}
