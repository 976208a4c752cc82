/*
 * A button that carries an integer status which advanceStatus steps forward: 256 becomes 257, 257
 * becomes 259, and any other value stays. setStatus only records the value, so the button's look
 * is left to the caller.
 */
package com.dorlavo.im.setting.myself.emotionshop;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class EmotionButton extends AppCompatButton {
    private int status;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            default:
                return;
        }
    }

    /**
     * Returns the status after stepping; for example a button at 257 goes to 259 and returns 259,
     * while 259 or 260 is returned unchanged.
     */
    public int advanceStatus() {
        switch (this.status) {
            case 256:
                setStatus(257);
                break;
            case 257:
                setStatus(259);
                break;
        }
        return this.status;
    }

    public EmotionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
