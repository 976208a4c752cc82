/*
 * Wraps an inflated layout holding a counting edit text and a remaining-count label, and keeps the
 * label in step with the text. The constructor stores the soft limit, derives a hard cap from it,
 * inflates the layout and then wires the views, in that order. On each edit, onTextChanged trims
 * input that goes past the hard cap, and afterTextChanged works out how many characters remain,
 * reports whether the text is within the soft limit to the optional listener, and recolours the
 * label.
 */
package com.dorlavo.im.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.EditTextLimitController;

public class EditTextCountController {

    protected Context context;

    protected View rootView;

    /**
     * Soft limit: the text may go past it, but the remaining count then turns negative and red.
     */
    protected int countLimit = 0;

    private TextView remainCountView;

    private EditTextLimitController.InputStateListener listener;

    private EditTextWithCountCheck editText;

    /**
     * Hard cap enforced while typing; for example, a countLimit of 200 gives 300.
     */
    private final int maxCount;

    public EditTextCountController(Context context, int layoutId, int countLimit) {
        this.context = context;
        this.countLimit = countLimit;
        // Set before initViews runs, because initViews passes it to the edit text and the watcher
        // reads it.
        this.maxCount = this.countLimit + 100;

        // Must run before initViews, which reads rootView and returns early if it is null.
        inflateLayout(layoutId);
        initViews();
    }

    protected void inflateLayout(int layoutId) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(layoutId, null);
    }

    protected void initViews() {
        if (rootView == null) {
            return;
        }

        editText = (EditTextWithCountCheck) rootView.findViewById(R.id.et_ModifyText);
        remainCountView = (TextView) rootView.findViewById(R.id.tvRemainCount);
        // If either view is missing, no watcher is installed, so the label never updates and the
        // listener is never called.
        if (editText == null || remainCountView == null) {
            return;
        }

        editText.setMaxCount(maxCount);
        // Shows the starting remaining count at once rather than waiting for the first edit.
        int curCount = editText.countLength(editText.getTextString());
        int remainCount = countLimit - curCount;
        remainCountView.setText(String.valueOf(remainCount));

        editText.setExternalWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes the part of the new input that goes beyond the hard limit
                String textStr = s.toString();
                int textStrLen = AppUtils.getDisplayWidth(textStr);
                // Example: a width of 305 against a cap of 300 gives diff 5, so some characters
                // are cut from the end of the range just inserted.
                int diff = textStrLen - maxCount;
                if (diff > 0) {
                    // Only the text up to the end of the inserted range is measured, so the cut
                    // lands in the new input and not in text after the cursor.
                    String tmp = s.toString().substring(0, start + count);
                    int go = EditTextLimitController.getCharCountWithinLimit(tmp, diff);
                    editText.getEditableText().delete(start + count - go, start + count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String textString = s.toString();
                int curCount = editText.countLength(textString);
                int remainCount = countLimit - curCount;
                if (listener != null) {
                    // Passes true while the text is within countLimit, zero remaining included.
                    listener.onInputChanged(s, remainCount >= 0);
                }
                updateRemainCount(remainCount);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // Returning true for an Enter key event marks the action as handled, so Enter does
                // not go on to its default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Grey for zero or more remaining, red once the count is negative.
     */
    private void updateRemainCount(int remainCount) {
        remainCountView.setText(String.valueOf(remainCount));
        if (remainCount >= 0) {
            remainCountView.setTextColor(context.getResources().getColor(R.color.common_black_40));

        } else {
            remainCountView.setTextColor(context.getResources().getColor(R.color.color_e70d09));
        }
    }

    public void setListener(EditTextLimitController.InputStateListener listener) {
        this.listener = listener;
    }
}
