package com.lanvevo.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.conversation.Expirable;

/**
 * Marker interface that joins group and private records under Expirable.
 */
public interface ChatRecord extends Expirable {

    /** The text typed into the chat, which the list builders hand over as the item's text (the entry's preview). */
    default Optional<String> getDraft() {
        return getText();
    }

}
