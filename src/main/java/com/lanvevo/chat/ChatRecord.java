package com.lanvevo.chat;

import com.alsara.corefeatures.model.chat.conversation.Expirable;

/**
 * Marker interface that joins group and private records under Expirable.
 */
public interface ChatRecord extends Expirable {

}
