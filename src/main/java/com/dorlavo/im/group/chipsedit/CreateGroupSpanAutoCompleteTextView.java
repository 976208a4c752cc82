package com.dorlavo.im.group.chipsedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Search input of the create-group screen; its host learns of a typed keyword and of a chip the
 * user unchecked.
 */
public class CreateGroupSpanAutoCompleteTextView extends AutoCompleteTextView {

    public interface OnChipActionListener {
        void onActionFilterItem(String key);

        void onActionUnCheckItem(ChipItem chipItem);
    }

    public CreateGroupSpanAutoCompleteTextView(Context context) {
        super(context);
    }

    public CreateGroupSpanAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
