/*
 * Helpers that give an EditText input focus and dismiss its soft keyboard.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvevo.android.util.ThreadUtils;

public class FocusUtils {

    public static void requestFocusOnUi(final EditText editText) {
        // Going through ThreadUtils.runOnUiThread lets callers on any thread use this. The view is
        // made focusable, including in touch mode, before requestFocus, because a view that cannot
        // take focus ignores the request.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
        });
    }

    /** Closes the soft keyboard that types into the given field. */
    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
