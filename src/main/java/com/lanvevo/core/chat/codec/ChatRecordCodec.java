/*
 * Converts a TimedMessage to a flat JSON string and back, so decode and encode must agree on every
 * key and its type. The enum fields are stored as their int values and rebuilt through each enum's
 * from method.
 */
package com.lanvevo.core.chat.codec;

import com.lanvevo.chat.SecuredChat.ChatStatus;
import com.lanvevo.chat.SecuredChat.NotifyState;
import com.lanvevo.chat.SecuredChat.Speaker;
import com.lanvevo.chat.secret.data.timed.TimedMessage;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodec;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Stores a secured chat's TimedMessage record as a JSON string and reads it back; expire time and
 * duration are written only when present.
 */
public final class ChatRecordCodec extends ModelCodec {

    /**
     * Keys are read in the TimedMessage constructor's argument order. The key names do not follow
     * the getters: "stamp" carries the entity id, "seq" the key and "owner" the updated time, so
     * renaming a key means changing it here and in encode together. Callers must handle the
     * declared BankJsonException.
     */
    public static TimedMessage decode(String content) throws BankJsonException {
        JsonObject node = parseJsonObject(content);
        return new TimedMessage(getLong(node, "stamp"), getLong(node, "seq"), getLong(node, "owner"),
                getBoolean(node, "pinned"), getLong(node, "message_id"), ChatStatus.from(getInt(node, "status")),
                getBoolean(node, "read"), getString(node, "text"), getString(node, "title"),
                NotifyState.from(getInt(node, "notify")), getOptionalLong(node, "expire_time"),
                Speaker.from(getInt(node, "initiator")), getOptionalInt(node, "duration"));
    }

    /**
     * Only expire time and duration go through their own put methods; every other field is written
     * on each call.
     */
    public static String encode(TimedMessage message) {
        return new ModelBuilder()
                .put("stamp", message.getEntityId())
                .put("seq", message.getKey())
                .put("owner", message.getUpdatedAt())
                .put("pinned", message.getPinned())
                .put("message_id", message.getMessageId())
                .put("status", message.getChatStatus().getValue())
                .put("read", message.isRead())
                .put("text", message.getText())
                .put("title", message.getTitle())
                .put("notify", message.getNotifyState().getValue())
                .putLongValue("expire_time", message.getExpireTime())
                .put("initiator", message.getInitiator().getValue())
                .putIfPresent("duration", message.getDuration())
                .getBundle().toString();
    }
}
