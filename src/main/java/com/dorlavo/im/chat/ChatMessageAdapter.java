/*
 * Marks chat rows that need a time header by calling setUnreadFlag(true) on a message when
 * needsTimeHeader holds for the row before it and the message, then hands rows to the
 * MessageListAdapter base. A list is marked in its own order, and its first message is also
 * compared with the adapter's current last row. A single add is compared with the last row, and a
 * removal recomputes the mark of the row that moves up.
 */
package com.dorlavo.im.chat;

import android.content.Context;

import com.dorlavo.im.chat.cells.BaseChatRow;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageAdapter extends MessageListAdapter {

    public ChatMessageAdapter(Context context, ChatScrollListener listener) {
        super(context, listener);
    }

    /**
     * Marks are computed in the given order before insertMessagesSorted places the rows.
     */
    public void setMessages(List<ChatMessage> messages) {
        markGroupedMessages(messages);
        insertMessagesSorted(messages);
    }

    @Override
    public void addMessage(ChatMessage message) {
        BaseChatRow cell = getCell(getCount() - 1);
        // Compared with the current last row; an empty adapter sets no mark.
        if (!isEmpty() && cell != null && needsTimeHeader(cell.getMessage(), message)) {
            message.setUnreadFlag(true);
        }
        super.addMessage(message);
    }

    @Override
    public void addMessages(List<ChatMessage> messages) {
        markGroupedMessages(messages);
        super.addMessages(messages);
    }

    @Override
    public void removeMessage(ChatMessage message) {
        // Before removing, recomputes the flag of the row after the removal index against the
        // removed row's predecessor; the -1 case skips both steps.
        int index = findPositionByUuid(message.getMsgKey());
        if (!isEmpty()) {
            if (index > 0 && index + 1 < getCount()) {
                // For example, removing row 3 of 6 compares rows 2 and 4 and stores the result on
                // row 4.
                boolean flag = needsTimeHeader(getCell(index - 1).getMessage(), getCell(index + 1).getMessage());
                getCell(index + 1).getMessage().setUnreadFlag(flag);
            } else if (index == 0 && getCount() > 1) {
                // The next row becomes the first row and has no predecessor, so its flag is cleared.
                getCell(index + 1).getMessage().setUnreadFlag(false);
            }
        }
        if (index != -1) {
            removeMessageAt(index);
        }
    }

    @Override
    public void replaceAllMessages(List<ChatMessage> chatMessages) {
        markGroupedMessages(chatMessages);
        super.replaceAllMessages(chatMessages);
    }

    /**
     * Only sets marks, never clears them, so a flag already true stays true; setUnreadFlag may
     * still store false for a read row.
     */
    private void markGroupedMessages(List<ChatMessage> chatMessages) {
        List<ChatMessage> pending = new ArrayList<>();
        for (ChatMessage message : chatMessages) {
            if (!pending.isEmpty() && needsTimeHeader(pending.get(pending.size() - 1), message)) {
                message.setUnreadFlag(true);
            }
            pending.add(message);
        }
        // Then the first message of the list is checked against the adapter's current last row.
        if (!pending.isEmpty() && !isEmpty() && needsTimeHeader(getCell(getCount() - 1).getMessage(), pending.get(0))) {
            pending.get(0).setUnreadFlag(true);
        }
    }
}
