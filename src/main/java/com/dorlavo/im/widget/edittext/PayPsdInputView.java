package com.dorlavo.im.widget.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry for a six-digit pay password, shown masked. When all six digits are typed, the listener
 * gets the password through inputFinished.
 */
public class PayPsdInputView extends EditText {

    private static final int MAX_COUNT = 6;

    private PasswordListener listener;

    public PayPsdInputView(Context context) {
        super(context);
        init();
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayPsdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
    }

    public void setmListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener != null && text != null && text.length() == MAX_COUNT && lengthAfter > lengthBefore) {
            listener.inputFinished(text.toString());
        }
    }

    /**
     * Hears a completed password; onEqual and onDifference tell whether a repeated entry matched
     * the first one.
     */
    public interface PasswordListener {
        void onDifference(String oldPsw, String newPsw);

        void onEqual(String psw);

        void inputFinished(String inputPsw);
    }

    public interface OnPasswordInputListener extends PasswordListener {
    }

    public interface OnInputListener extends PasswordListener {
    }
}
