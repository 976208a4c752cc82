/*
 * Contract for a chat-list cache entry: identity, a settable sort order, and a preview and
 * conversation that are read as Optional and can each be cleared on their own.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.conversation.Conversation;
import com.alsara.corefeatures.model.base.Identifiable;

public interface CacheEntry extends Identifiable {

    void clearContent();

    void clearPreview();

    Optional<? extends Conversation> getMessage();

    long getOrder();

    Optional<String> getPreview();

    void setOrder(long j);

    void setPreview(String str);
}
