/*
 * Turns one JSON bundle that describes a chat into a ChangeIndex.IndexEntry made of its ChatType,
 * its chat id and a RemoveConvoType, and throws ClientException when the type is not one of the
 * three handled kinds.
 */
package com.alsara.corefeatures.remote.api.chat.parser;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.server.data.common.model.RemoveConvoType;
import com.alsara.corefeatures.changes.ChangeIndex;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.error.ClientException;

public final class ChatHeaderParser {
    public static ChangeIndex.IndexEntry parse(JsonObject bundle) throws ClientException {
        ChangeIndex.IndexEntry result;
        ChatType type = ChatType.from(ModelReader.getInt(bundle, ""));
        long chatId;
        // The key holding the chat id depends on the chat type.
        switch (type) {
            // Only PRIVATE_CHAT reads uid; the group and secured private cases share one other
            // key.
            case PRIVATE_CHAT:
                chatId = ModelReader.getLong(bundle, "uid");
                break;
            case GROUP_CHAT:
                chatId = ModelReader.getLong(bundle, "");
                break;
            case SECURED_PRIVATE_CHAT:
                chatId = ModelReader.getLong(bundle, "");
                break;
            // Any other ChatType stops parsing here; ChatInfoParser catches and logs this, so one
            // bad member does not abort the whole set.
            default:
                throw new ClientException();
        }
        result = new ChangeIndex.IndexEntry(type, chatId, RemoveConvoType.from(ModelReader.getInt(bundle, "")));
        return result;
    }
}
