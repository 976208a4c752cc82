/*
 * Converts between a JSON array of command objects and an immutable ScopedKey list by applying
 * CommandJson to each element in turn, so command order is kept in both directions.
 */
package com.lanvevo.json.user;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class CommandListJson {

    /**
     * Walks the array by index, and an empty array yields an empty list. Any BankJsonException
     * propagates to the caller; BotJson catches it and keeps an empty list.
     */
    public static ImmutableList<ScopedKey> parseCommands(final JsonArray array) throws BankJsonException {
        final ImmutableList.Builder<ScopedKey> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.size(); i++) {
            final JsonObject obj = array.get(i);
            builder.add(CommandJson.parseCommand(obj));
        }
        return builder.build();
    }

    public static JsonArray writeCommands(final ImmutableList<ScopedKey> commands) {
        final JsonArray result = JsonHelper.newArray();
        for (final ScopedKey command : commands) {
            result.add(CommandJson.writeCommand(command));
        }
        return result;
    }

}
