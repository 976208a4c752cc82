/*
 * Abstract base for a chat session that holds a fixed id and MessageType, while each subclass
 * reports its own chat type.
 */
package com.lanvevo.app.chat.data.net.sync.model.common.session.basic;

import com.alsara.corefeatures.model.message.MessageType;

public abstract class ChatSession implements ChatSessionKind {

    private final long id;
    private final MessageType info;

    public ChatSession(long id, MessageType info) {
        this.id = id;
        this.info = info;
    }

    /**
     * Final, so no subclass can change what the id or info getters return.
     */
    public final MessageType getInfo() {
        return info;
    }

    public final long getId() {
        return id;
    }

}
