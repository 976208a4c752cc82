/*
 * Builds one GroupChatList for each object in an array. Each list holds the id from "uid", four
 * counters that may be missing, two flags, a sort order and an optional "hsm" value. It also holds
 * the messages under "tms", which parseMemberTargets turns into private messages through
 * MessageParser.buildPrivateMessage.
 */
package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.f.o.a.message.parse.MessageParser;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.GroupChatList;
import com.alsara.corefeatures.status.ConversationOptions;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GroupMemberParser
{
    public static List<GroupChatList> parseGroupMembers(final JsonArray data) {
        final List<GroupChatList> groupMembers = new ArrayList<GroupChatList>();
        for (int count = data.size(), i = 0; i < count; ++i) {
            final JsonObject groupMemberJsonObject = ModelReader.getBundleAt(data, i);
            final long groupId = ModelReader.getLong(groupMemberJsonObject, "uid");
            // These four reads return null for a missing key. The built list can therefore carry
            // null for the server, origin and chat sequences and for the unread count, and null
            // there is distinct from zero.
            final Long serverSequence = ModelReader.getLongOrNull(groupMemberJsonObject, "urccs");
            final Long originSequence = ModelReader.getLongOrNull(groupMemberJsonObject, "orcs");
            final Long chatSequence = ModelReader.getLongOrNull(groupMemberJsonObject, "ccs");
            final Integer unreadChatCount = ModelReader.getIntOrNull(groupMemberJsonObject, "urc");
            final boolean ignore = ModelReader.getBoolean(groupMemberJsonObject, "ise");
            // A missing "etp" falls back to the value of SortOrder.UNKNOWN, so SortOrder.from is
            // always given an integer.
            final int typeValue = ModelReader.getIntOr(groupMemberJsonObject, "etp", ConversationOptions.SortOrder.UNKNOWN.getValue());
            // Only the presence of "tp" is tested; its value is never read.
            final boolean typed = ModelReader.hasKey(groupMemberJsonObject, "tp");
            final List<PrivateChatMessage> messageList = parseMemberTargets(groupMemberJsonObject);
            // Unlike the nullable counters, "hsm" arrives as a Guava Optional.
            final Optional<Boolean> hsm = ModelReader.getOptionalBoolean(groupMemberJsonObject, "hsm");
            groupMembers.add(new GroupChatList(groupId, serverSequence, originSequence, chatSequence, unreadChatCount, ignore, typed, ConversationOptions.SortOrder.from(typeValue), messageList, hsm));
        }
        return groupMembers;
    }
    
    private static List<PrivateChatMessage> parseMemberTargets(final JsonObject data) {
        final List<PrivateChatMessage> result = new ArrayList<PrivateChatMessage>();
        final JsonArray tms = ModelReader.getBundleArray(data, "tms");
        for (int count = tms.size(), i = 0; i < count; ++i) {
            final JsonObject target = ModelReader.getBundleAt(tms, i);
            result.add(MessageParser.buildPrivateMessage(target));
        }
        return result;
    }
}
