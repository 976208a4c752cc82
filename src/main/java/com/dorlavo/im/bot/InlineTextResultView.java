/*
 * Lists ContentResult entries by their label and hands a tapped entry to
 * ChatActivity.onInlineBotItemClick; when the hosting activity is not a ChatActivity, the tap only
 * closes the list.
 */
package com.dorlavo.im.bot;

import android.app.Activity;

import com.alsara.corefeatures.chat.message2.ContentResult;
import com.dorlavo.im.chat.ChatActivity;

/**
 * Text results of an inline bot; a tap sends the chosen result.
 */
public class InlineTextResultView extends InlineResultList<ContentResult.ContentEntry> {

    public InlineTextResultView(Activity activity) {
        super(activity);
    }

    @Override
    protected String getText(ContentResult.ContentEntry item) {
        return item.getLabel();
    }

    @Override
    protected void onResultClick(ContentResult.ContentEntry item) {
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).onInlineBotItemClick(item);
        }
    }
}
