/*
 * Rebuilds one stored chat message as a ChatLabelRecord from a map of string columns. Each column
 * is read by key through MapReader, and the values are passed by position to the ChatLabelRecord
 * constructor. Nothing is caught here, so a failure from any read goes straight to the caller.
 */
package com.lanvevo.data.parser;

import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.Map;

/**
 * 聊天消息解析工具。
 */
public final class ChatMessageParser {
    public static ChatLabelRecord parseChatMessage(Map<String, String> rawEntry) {
        Map<String, String> dc = rawEntry;
        String uuid = MapReader.getString(dc, "uuid");
        // content and alt_msg are taken from the map with get and then decoded, while
        // encrypted_content is kept exactly as stored, without decoding.
        String content = MapReader.decode(dc.get("content"));
        String encryptedContent = dc.get("encrypted_content");
        int contentType = MapReader.getInt(dc, "content_type");
        long cursor = MapReader.getLong(dc, "cursor");
        long timestamp = MapReader.getLong(dc, "timestamp");
        ChatMessage.MessageStatus status =
                ChatMessage.MessageStatus.from(MapReader.getInt(dc, "status"));
        int direction = MapReader.getInt(dc, "direction");
        String altMsg = MapReader.decode(dc.get("alt_msg"));
        String minVersion = MapReader.getString(dc, "min_version");
        int selfDestructTime = MapReader.getInt(dc, "self_destruct_time");
        boolean doNotCount = MapReader.getFlag(dc, "do_not_count");
        long roomId = MapReader.getLong(dc, "room_id");

        String refUserIdList = MapReader.decode(MapReader.getString(dc, "ref_user_id_list"));
        String refUserNameList = MapReader.decode(MapReader.getString(dc, "ref_user_name_list"));

        String viabot = MapReader.decode(MapReader.getString(dc, "viabot"));
        long originalSenderId = MapReader.getLong(dc, "original_sender_id");
        String viashare = MapReader.decode(MapReader.getString(dc, "viashare"));
        String reply_message_uuid = MapReader.decode(MapReader.getString(dc, "reply_message_uuid"));
        String originalSender = MapReader.decode(MapReader.getString(dc, "original_sender"));

        int failedCode = MapReader.getInt(dc, "failed_code");

        // The argument order follows the constructor, not the order of the reads. For example,
        // status is read before direction but passed after it, and encryptedContent moves near the
        // end, so reordering these arguments would silently mix up fields of the same type.
        return new ChatLabelRecord(uuid, content, contentType, cursor, timestamp, direction, status, altMsg, minVersion,
                selfDestructTime, doNotCount, refUserIdList, refUserNameList, roomId, encryptedContent, viabot, originalSenderId, viashare, reply_message_uuid, originalSender, failedCode);
    }
}
