/*
 * Six equal digit boxes sit in a row under an EditText of the same size that takes the focus and
 * the typing; its text and cursor are hidden, so only the boxes show the digits. Each time the
 * text changes, the watcher copies it into the boxes one character per box, then tells the
 * callback.
 */
package com.dorlavo.im.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry for a code of a fixed number of digits (a verification code, a pay password): one box
 * per digit over an invisible EditText that takes the typing. The callback hears every change and
 * the whole code once all boxes are filled.
 */
public class CodeEditView extends FrameLayout {

    /**
     * Sets both the number of boxes and the length filter, so the two always agree.
     */
    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private InputEndCallback callback;

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setOrientation(LinearLayout.HORIZONTAL);
        // Four dp in pixels: at a density of 2 this is 8 px on each side of every box.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.LTGRAY);
            box.setBackground(border);
            // A width of 0 with weight 1 gives every box an equal share of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            boxRow.addView(box, params);
            boxes[i] = box;
        }
        addView(boxRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at CODE_LENGTH characters, so the watcher never indexes past the last box.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        // Added after the box row, so it lies on top of the boxes and catches the taps that bring
        // up the number keyboard.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes past the end of the text are blanked, so a deleted digit also leaves
                    // its box. For example, "123" fills the first three boxes and empties the
                    // other three.
                    boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
                }
                // With no callback set, the boxes still update and nothing is reported.
                if (callback != null) {
                    callback.afterTextChanged(text);
                    // Fires on every change that leaves exactly six characters, so replacing one
                    // digit of a full code reports the code again.
                    if (text.length() == CODE_LENGTH) {
                        callback.input(text);
                    }
                }
            }
        });
    }

    public void setOnInputEndCallBack(InputEndCallback callback) {
        this.callback = callback;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Setting empty text runs the watcher, which blanks every box and passes "" to
     * afterTextChanged.
     */
    public void clear() {
        editText.setText("");
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /** Hears the code: every change, and the whole code once all digits are typed. */
    public interface InputEndCallback {
        void input(String code);

        void afterTextChanged(String text);
    }

    public interface OnInputEndCallBack extends InputEndCallback {
    }
}
