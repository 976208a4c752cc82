/*
 * Wraps a single RangeWindow, fixed at construction and read back through getChat, as a response
 * message with no other state.
 */
package com.lanvevo.f.o.a.b.b.a.c;

import com.alsara.corefeatures.request.range.RangeWindow;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 单一对像
 */
public final class ChatHolder extends BaseMessage {
    private final RangeWindow chat;

    public ChatHolder(RangeWindow chat) {
        this.chat = chat;
    }

    public RangeWindow getChat() {
        return chat;
    }
}
