/*
 * Declares the per-user conversation storage operations: clearing a conversation, adding or
 * removing ids, testing for text, finding the latest id, and reading or writing a set of names
 * relative to a latest id.
 */
package com.alsara.corefeatures.chat.storage.message;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public interface ConversationStore {

    void clear(long userId, long conversationId);

    void removeIds(long userId, long conversationId, ImmutableSet<Long> removeIds);

    void addIds(long userId, long conversationId, Collection<Long> ids);

    boolean containsText(long userId, long conversationId, String textNormalized);

    Optional<Long> findLatestId(long userId, long session);

    ImmutableSet<String> listNames(long userId, long session, long latestId);

    void putNames(long userId, long session, ImmutableSet<String> names);

}
