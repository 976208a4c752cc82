/*
 * Keeps the emoji image spans in an EditText in step with its text. After each edit that inserts
 * characters, it removes the ImageSpans from the edit's start to the end of the text. AvatarLoader
 * then rebuilds that range using the field's font metrics and text size. onTextChanged records the
 * edit's start and the number of characters added, and the afterTextChanged that follows for the
 * same edit reads them.
 */
package com.dorlavo.im.widget.input;

import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.setting.myself.mydetails.TextChangeWatcher;

public class EmojiSpanWatcher {

    private final EditText editText;

    public EmojiSpanWatcher(EditText editText) {
        this.editText = editText;
        attachWatcher();
    }

    private void attachWatcher() {
        editText.addTextChangedListener(new TextChangeWatcher(){
            // Shared between the two callbacks: onTextChanged writes them, then afterTextChanged
            // reads them.
            int start, before, count;

            @Override
            public void afterTextChanged(Editable s) {
                // Edits that only delete (count zero) skip the rebuild.
                if (count > 0) {
                    Logger.beginTrace("afterTextChanged");
                    ImageSpan[] spans = s.getSpans(start, s.length(), ImageSpan.class);
                    for (ImageSpan span : spans) {
                        s.removeSpan(span);
                    }
                    Logger.trace("afterTextChanged" + " start = " + start + " before = " + before + " count = " + count);
                    AvatarLoader.replaceEmojiRange(s,editText.getPaint().getFontMetricsInt(), (int) editText.getTextSize(),true,start,s.length());
                    Logger.trace("afterTextChanged");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start ;
                this.before = before ;
                this.count = count;
            }
        });
    }


}
