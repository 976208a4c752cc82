/*
 * Returns the smallest id among the messages, taking the ids from ModelIds.toIdSet.
 */
package com.lanvevo.core.util;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.lib.behind.client.ids.ModelIds;

import java.util.Collection;
import java.util.Collections;

public final class MinIdUtil {

    public static long minId(Collection<? extends ExtendedChatMessage> messages) {
        final Collection<Long> ids = ModelIds.toIdSet(messages);
        // Collections.min throws NoSuchElementException if ids is empty.
        return Collections.min(ids);
    }
}
