package com.dorlavo.im.bot;

import android.app.Activity;

import com.alsara.corefeatures.chat.message2.NamedResult;
import com.dorlavo.im.chat.ChatActivity;

/**
 * Replacement results of an inline bot: each shows its key, and a tap puts its value into the
 * input box.
 */
public class InlineBotResultPanel extends InlineResultList<NamedResult.KeyValue> {

    public InlineBotResultPanel(Activity activity) {
        super(activity);
    }

    @Override
    protected String getText(NamedResult.KeyValue item) {
        return item.getKey();
    }

    @Override
    protected void onResultClick(NamedResult.KeyValue item) {
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).onInlineBotItemReplaceClick(item);
        }
    }

    public void clearResults() {
        clear();
    }
}
