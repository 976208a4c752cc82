/*
 * Creates the row object for a chat message. createRow asks CellClassResolver for a row class and
 * instantiates it by reflection through its no-argument constructor. It then initialises the row
 * with the context and message, copies the hidden flag, and hands the adapter to rows that
 * implement RowBindable.
 */
package com.dorlavo.im.chat.cells;

import android.content.Context;

import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.MessageListAdapter;

public final class ChatRowFactory {

    private final CellClassResolver resolver = new CellClassResolver();

    /**
     * The holder class is loaded on the first call, so the JVM creates the single instance lazily
     * and only once.
     */
    public static ChatRowFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ChatRowFactory() {
    }

    /**
     * Returns null when no class resolves, when the class is not a BaseChatRow, or when any step
     * throws. Failures are logged and never propagated.
     */
    public BaseChatRow createRow(ChatMessage message, Context context, MessageListAdapter adapter) {
        BaseChatRow row = null;

        try {
            Class rowClass = resolver.resolveCellClass(message);
            if (rowClass != null) {
                Object instance = rowClass.newInstance();
                if (instance instanceof BaseChatRow) {
                    row = (BaseChatRow) instance;
                    row.init(context, message);
                    // The hidden flag is copied for every status code except SYSTEM and VIDEO.
                    if (message.getStatusCode() != ContentType.SYSTEM && message.getStatusCode() != ContentType.VIDEO) {
                        row.setMessageHidden(message.isHidden());
                    }
                    if (row instanceof RowBindable) {
                        ((RowBindable) row).bind(adapter);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log2("create chat row error:" + e.getMessage());
        }

        return row;
    }

    private static class InstanceHolder {
        private static final ChatRowFactory INSTANCE = new ChatRowFactory();
    }

}
