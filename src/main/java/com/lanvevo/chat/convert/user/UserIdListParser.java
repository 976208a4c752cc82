/*
 * Pairs comma-separated user ids with a JSON array of names by position to build ContactEntry
 * objects. A count mismatch, an empty id list or a JSON parse failure gives an empty list instead
 * of partial results.
 */
package com.lanvevo.chat.convert.user;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ListConverter;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;

public final class UserIdListParser {

    public static ImmutableList<ContactEntry> parseUserList(String rawIds, String rawNames) {
        // Empty pieces are dropped, so "1,,2," gives ids [1, 2]. Lists.transform is lazy, so a
        // non-numeric piece throws NumberFormatException only when buildUserList reads that id,
        // and the catch below does not handle it.
        List<Long> userIds = Lists.transform(Splitter.on(",").omitEmptyStrings().splitToList(rawIds),
                Longs.stringConverter());
        ImmutableList<ContactEntry> members = ImmutableList.of();
        try {
            members = buildUserList(userIds,
                    ListConverter.toStringList(ModelFactory.parseArray(rawNames)));
        } catch (BankJsonException e) {
            // After a parse failure the error is logged and the empty list set above is returned.
            Logger.logError(e);
        }

        return members;
    }

    public static ImmutableList<ContactEntry> buildUserList(List<Long> userIds,
                                                            List<String> userNames) {
        ImmutableList.Builder<ContactEntry> entryBuilder = ImmutableList.builder();
        // Ids [1, 2] with names ["a"] return an empty list. Only equal, non-zero sizes are paired.
        if (userIds.size() != userNames.size() || userIds.isEmpty()) {
            return entryBuilder.build();
        }
        for (int index = 0; index < userIds.size(); index++) {
            long userId = userIds.get(index);
            String userName = userNames.get(index);
            entryBuilder.add(new ContactEntry(userId, userName));
        }

        return entryBuilder.build();
    }

}
