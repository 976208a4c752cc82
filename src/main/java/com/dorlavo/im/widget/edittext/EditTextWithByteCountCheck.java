/*
 * Counts text length in byte-like units and keeps the cursor pinned while a content prompt is
 * shown. A char whose high byte is zero counts 1, any other char counts 2, and a supplementary
 * code point counts 4; the base class uses these widths when it checks the length. It also gives
 * callers hooks for selection changes and for key events that arrive before the input method sees
 * them.
 */
package com.dorlavo.im.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.common.primitives.Chars;

public class EditTextWithByteCountCheck extends EditTextWithCountCheck {

    /**
     * Gets the first chance at each pre-IME key event; a true result from it means the superclass
     * never sees the event.
     */
    private EditTextWithByteCountCheck.OnKeyPreImeListener keyPreListener;

    /**
     * When false, the superclass selection hook is skipped, but selectionListener is still
     * notified.
     */
    public boolean selectionNotifyEnabled = true;

    public interface OnKeyPreImeListener {
        boolean onKeyPre(int keyCode, KeyEvent event);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int start, int end);
    }

    public EditTextWithByteCountCheck.OnSelectionChangedListener selectionListener;

    public EditTextWithByteCountCheck(Context context) {
        this(context, null);
    }

    public EditTextWithByteCountCheck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextWithByteCountCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getCharWidth(char c) {
        // Chars.toByteArray gives the two bytes big-endian, so bs[0] is the high byte: 'A'
        // (0x0041) gives 1, while U+4E2D (0x4E2D) gives 2.
        final byte[] bs = Chars.toByteArray(c);
        if (bs[0] == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getCodePointWidth(int codePoint) {
        return 4;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // While a prompt is set, the listener is told first and the superclass hook is skipped.
        // The cursor is then forced to the last start of the prompt in the text, or to the end if
        // the prompt is absent.
        String contentPrompt = getContentPrompt();
        if (contentPrompt != null) {
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selStart, selEnd);
            }
            setSelection(getText().toString().lastIndexOf(contentPrompt) == -1 ? getText().toString().length() : getText().toString().lastIndexOf(contentPrompt));
            return;
        }
        if (selectionNotifyEnabled) {
            super.onSelectionChanged(selStart, selEnd);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selStart, selEnd);
        }
    }

    public void setOnSelectionChangedListener(EditTextWithByteCountCheck.OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreListener != null) {
            // The || short-circuits, so super runs only when the listener returns false.
            return (keyPreListener.onKeyPre(keyCode, event) || super.onKeyPreIme(keyCode, event));
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyPreListener(EditTextWithByteCountCheck.OnKeyPreImeListener listener) {
        this.keyPreListener = listener;
    }

}
