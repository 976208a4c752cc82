/*
 * Builds one CallRecordDetail from a message row map by reading 25 columns through MapReader and
 * passing them to the constructor by position. Unlike ContentMessageParser, it also reads type,
 * the at-user lists, at_all, anonymous_name and the group type. Two columns, rmgtp and
 * failed_code, may be absent from the map, and in that case they fall back to 0 instead of being
 * read.
 */
package com.alsara.corefeatures.parse;

import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.Map;

/**
 * 转换.
 */

public final class MessageParser {

    public static CallRecordDetail parse(final Map<String, String> rowMap) {

        int msgType = MapReader.getInt(rowMap, "type");
        String uuid = MapReader.getString(rowMap, "uuid");
        String content = MapReader.decode(rowMap.get("content"));
        // The raw status integer is turned into the enum before construction, so the record never
        // holds the bare number.
        ChatMessage.MessageStatus status = ChatMessage.MessageStatus.from(MapReader.getInt(rowMap, "status"));
        long cursor = MapReader.getLong(rowMap, "cursor");
        long ts = MapReader.getLong(rowMap, "timestamp");
        int direction = MapReader.getInt(rowMap, "direction");
        long accountId = MapReader.getLong(rowMap, "user_id");
        String atUserIdList = MapReader.getString(rowMap, "at_user_id_list");
        String atUserNameList = MapReader.decode(MapReader.getString(rowMap, "at_user_name_list"));
        String refUserIdList = MapReader.getString(rowMap, "ref_user_id_list");
        String refUserNameList = MapReader.decode(MapReader.getString(rowMap, "ref_user_name_list"));
        String altMsg = MapReader.decode(MapReader.getString(rowMap, "alt_msg"));
        String minVersion = MapReader.getString(rowMap, "min_version");
        int selfDestructTime = MapReader.getInt(rowMap, "self_destruct_time");
        boolean doNotCount = MapReader.getFlag(rowMap, "do_not_count");
        long originalSenderId = MapReader.getLong(rowMap, "original_sender_id");
        boolean atAll = MapReader.getFlag(rowMap, "at_all");
        String viabot = MapReader.decode(MapReader.getString(rowMap, "viabot"));
        String viashare = MapReader.decode(MapReader.getString(rowMap, "viashare"));
        String replyMessageUuid = MapReader.decode(MapReader.getString(rowMap, "reply_message_uuid"));
        String originalSender = MapReader.decode(MapReader.getString(rowMap, "original_sender"));
        String anonymousName = MapReader.decode(MapReader.getString(rowMap, "anonymous_name"));
        // group type: a missing or non-positive value means a normal group
        int rmgtp = rowMap.containsKey("rmgtp") ? MapReader.getInt(rowMap, "rmgtp") : 0;
        // For example, an absent rmgtp gives 0 and NORMAL_GROUP without calling GroupType.from,
        // while an rmgtp of "2" gives GroupType.from(2). A value of 0 or below never reaches from.
        GroupType type = rmgtp > 0 ? GroupType.from(rmgtp) : GroupType.NORMAL_GROUP;
        // The containsKey check keeps an absent failed_code away from MapReader.getInt and sets it
        // to 0. ContentMessageParser reads the same column with no such check.
        int failedCode = rowMap.containsKey("failed_code") ? MapReader.getInt(rowMap, "failed_code") : 0;

        // Arguments are positional: msgType sits third, direction comes before status, and
        // accountId follows minVersion. Reordering same-typed values compiles but mislabels
        // fields.
        return new CallRecordDetail(uuid, content, msgType, cursor, ts, direction, status, altMsg, minVersion,
            accountId, atUserIdList, atUserNameList, selfDestructTime, doNotCount, originalSenderId, refUserIdList,
            refUserNameList, atAll, viabot, viashare, replyMessageUuid, anonymousName, type, originalSender,
            failedCode);
    }
}
