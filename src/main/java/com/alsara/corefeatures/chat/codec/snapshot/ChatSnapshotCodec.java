/*
 * Stores per-chat state, meaning expire time, pinned, muted, unread count and level, as a JSON
 * string and restores it. decode does not throw on malformed JSON: it logs the error and returns
 * the shared NullChatState. A parsed object is copied field by field into a fresh
 * MutableChatState.
 */
package com.alsara.corefeatures.chat.codec.snapshot;

import com.alsara.corefeatures.model.chat.state.ChatState;
import com.alsara.corefeatures.model.chat.state.MutableChatState;
import com.alsara.corefeatures.model.chat.state.NullChatState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

public final class ChatSnapshotCodec extends ModelCodec {

    // Falls back to the default state when the content cannot be parsed.
    public static ChatState decode(String content) {
        ChatState chat = NullChatState.getInstance();
        try {
            // Only BankJsonException is caught, so any other runtime exception from parsing or
            // decodeNode reaches the caller.
            JsonObject node = ModelFactory.parseBundle(content);
            chat = decodeNode(node);
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        return chat;
    }

    private static ChatState decodeNode(JsonObject node) {
        ChatState result = new MutableChatState();
        // Expire time is set only when its key exists, otherwise the MutableChatState default
        // stays.
        if (node.has("")) {
            result.setExpireTime(getLong(node, ""));
        }
        // Pinned and muted are read under a single presence check, so both are set or neither is.
        if (node.has("")) {
            boolean isPinned = getBoolean(node, "");
            result.setPinned(isPinned);
            boolean isMuted = getBoolean(node, "");
            result.setMuted(isMuted);
        }
        // Unread count and level are read with no presence check, through getIntValue.
        int unreadCount = getIntValue(node, "");
        result.setUnreadCount(unreadCount);
        int level = getIntValue(node, "");
        result.setLevel(level);
        return result;
    }

    public static String encode(ChatState chat) {
        // Returns the serialized string rather than the JsonObject, which is the form decode
        // accepts.
        return new ModelBuilder()
                .putLongValue("", chat.getExpireTime())
                .putIfPresent("", chat.getLevel())
                .put("", chat.getUnreadCount())
                .put("", chat.isMuted())
                .put( "", chat.isPinned()).getBundle().toString();
    }
}
