/*
 * Animates a text view through "text", "text.", "text.." and "text..." by re-posting a Handler
 * message every 500 ms whose what field carries the current dot count. setTypingText starts the
 * loop only when it moves from idle to typing with non-empty text, and stopTyping ends the loop on
 * the next tick.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.text.emoji.widget.EmojiAppCompatTextView;
import android.util.AttributeSet;

import com.alsara.lib.behind.client.util.StringUtils;

public class TypingLoadingText extends EmojiAppCompatTextView {

    private String baseText;
    private StringBuilder dots = new StringBuilder();
    TypingHandler handler;
    private boolean typing;

    public TypingLoadingText(Context context) {
        super(context);
        init();
    }

    public TypingLoadingText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        baseText = getText().toString();
        handler = new TypingHandler(this);
    }

    public void setTypingText(String txt) {
        setText(txt);
        baseText = getText().toString();

        if (!StringUtils.isEmpty((CharSequence) getText().toString())) {
            // Prevents a second loop from starting while one runs. The running loop picks up the
            // new base text on its next tick.
            if (!typing) {
                this.dots.delete(0, this.dots.length());
                handler.sendEmptyMessage(0);
            }
        }

        this.typing = true;
    }

    public void stopTyping() {
        this.typing = false;
    }


    private static class TypingHandler extends Handler {

        private TypingLoadingText owner;

        public TypingHandler(TypingLoadingText owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner != null) {
                if (!owner.typing) {
                    owner.dots.delete(0, owner.dots.length());
                } else {
                    // The cycle runs 0 → one dot, next 1; 1 → two; 2 → three; 3 → cleared, next 0.
                    // A full round of four frames takes 2 s.
                    int i = msg.what;
                    if (i >= 3) {
                        owner.dots.delete(0, owner.dots.length());
                        i = 0;
                    } else {
                        owner.dots.append(".");
                        i = i + 1;
                    }
                    owner.setText(owner.baseText + owner.dots.toString());
                    sendEmptyMessageDelayed(i, 500);
                }
            }
        }
    }
}
