/*
 * Converts one ScopedKey command to and from a JsonObject with the keys "cn", "ch" and an optional
 * "cscp" scope. CommandListJson applies these two methods to each element of a command list.
 */
package com.lanvevo.json.user;

import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@SuppressWarnings("PMD")
final class CommandJson extends JsonHelper {

    public static ScopedKey parseCommand(final JsonObject obj) {
        final String commandName = getString(obj, "cn");
        final String channel = getString(obj, "ch");
        // A missing "cscp" falls back to the GLOBAL value. This matches writeCommand, which leaves
        // the key out for GLOBAL commands, so GLOBAL survives a round trip.
        final int scopeValue = getIntOrDefault(obj, "cscp", ScopedKey.Scope.GLOBAL.getValue());
        final ScopedKey.Scope scope = ScopedKey.Scope.from(scopeValue);

        return new ScopedKey(commandName, channel, scope);
    }

    public static JsonObject writeCommand(final ScopedKey command) {
        final ModelBuilder builder = new ModelBuilder()
            .put("cn", command.getKey())
            .putIfNotEmpty("ch", command.getNamespace());
        if (command.getScope() != ScopedKey.Scope.GLOBAL) {
            builder.put("cscp", command.getScope().getValue());
        }
        return builder.getBundle();
    }

}
