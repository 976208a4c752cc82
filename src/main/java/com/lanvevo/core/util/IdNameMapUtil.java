/*
 * Merges the id-to-name maps that StringConverter.toNameMap builds for each MessageList into one
 * HashMap, returning an empty map for no lists.
 */
package com.lanvevo.core.util;

import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MessageList;
import com.alsara.corefeatures.convert.StringConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IdNameMapUtil {

    public static Map<Long, String> buildNameMap(List<MessageList> messageLists) {
        final Map<Long, String> nameMap = new HashMap<>();

        for (MessageList list : messageLists) {
            // putAll lets a later list's entry replace an earlier one with the same id.
            nameMap.putAll(StringConverter.toNameMap(list.getMessages()));
        }

        return nameMap;
    }
}
