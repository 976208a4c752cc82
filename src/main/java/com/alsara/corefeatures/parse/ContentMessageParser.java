/*
 * Turns one row, given as a map from column name to string, into a CallRecordWithId. Each column
 * is read through MapReader and the values are passed to the constructor by position. Text columns
 * such as content, alt_msg, ref_user_name_list, viabot, viashare, reply_message_uuid and
 * original_sender go through MapReader.decode, while ids, counts and flags are read without it.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.Map;

/**
 * 转换.
 */

public final class ContentMessageParser {

    /**
     * Everything comes from rowMap and nothing is kept between calls, so rows can be parsed one by
     * one in any order.
     */
    public static CallRecordWithId parse(final Map<String, String> rowMap) {
        String uuid = MapReader.getString(rowMap, "uuid");
        String content = MapReader.decode(rowMap.get("content"));
        int contentType = MapReader.getInt(rowMap, "content_type");
        long cursor = MapReader.getLong(rowMap, "cursor");
        long timestamp = MapReader.getLong(rowMap, "timestamp");
        ChatMessage.MessageStatus status = ChatMessage.MessageStatus.from(MapReader.getInt(rowMap, "status"));
        int direction = MapReader.getInt(rowMap, "direction");
        String refUserIdList = MapReader.getString(rowMap, "ref_user_id_list");
        String refUserNameList = MapReader.decode(MapReader.getString(rowMap, "ref_user_name_list"));
        String altMsg = MapReader.decode(rowMap.get("alt_msg"));
        String minVersion = MapReader.getString(rowMap, "min_version");
        int selfDestructTime = MapReader.getInt(rowMap, "self_destruct_time");
        boolean doNotCount = MapReader.getFlag(rowMap, "do_not_count");
        long originalSenderId = MapReader.getLong(rowMap, "original_sender_id");
        long userId = MapReader.getLong(rowMap, "user_id");
        String viabot = MapReader.decode(MapReader.getString(rowMap, "viabot"));
        String viashare = MapReader.decode(MapReader.getString(rowMap, "viashare"));
        String replyMessageUuid = MapReader.decode(MapReader.getString(rowMap, "reply_message_uuid"));
        String originalSender = MapReader.decode(MapReader.getString(rowMap, "original_sender"));
        long fsauid = MapReader.getLong(rowMap, "fsauid");
        int failedCode = MapReader.getInt(rowMap, "failed_code");

        // Arguments are positional and their order differs from the read order above: userId
        // follows minVersion, the ref lists follow originalSenderId, and fsauid comes before
        // originalSender. Swapping two longs or two strings here would still compile but store
        // values in the wrong fields.
        return new CallRecordWithId(uuid, content, contentType, cursor, timestamp, status, direction, altMsg,
            minVersion, userId, selfDestructTime, doNotCount, originalSenderId, refUserIdList, refUserNameList,
            viabot, viashare, replyMessageUuid, fsauid, originalSender, failedCode);
    }
}
