/*
 * Converts an array of chat session objects into unread summaries, one for each session whose type
 * is group, private or secured private. parseChatSessions reads each object's type from "rmtp" and
 * sends it to one of three builders. The builders differ only in the id key they read and the type
 * they stamp. Each builder gathers plain ids from "dcs" and ranked entries from "gdcs". It then
 * removes from the plain ids any id that ModelIds.toIdSet yields for the ranked entries. No state
 * is shared between calls, and each helper reads only the object passed to it.
 */
package com.lanvevo.chat.response.parser;

import com.google.common.collect.Sets;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.UnreadSummary;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.ranking.RankedEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.ids.ModelIds;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ChatSessionParser extends ModelReader
{
    private static boolean hasDeletedChats(final JsonObject data) {
        return data.has("dcs");
    }
    
    private static boolean hasGroupDeletedChats(final JsonObject data) {
        return data.has("gdcs");
    }
    
    public static List<UnreadSummary> parseChatSessions(final JsonArray data) {
        final List<UnreadSummary> chatSessions = new ArrayList<UnreadSummary>();
        for (int count = data.size(), i = 0; i < count; ++i) {
            final JsonObject dataJsonObject = ModelReader.getBundleAt(data, i);
            final ChatType chatType = parseChatType(dataJsonObject);
            // There is no default branch, so a session whose type matches none of the three cases
            // is skipped. The result can therefore be shorter than the input array.
            switch (chatType) {
                case GROUP_CHAT: {
                    chatSessions.add(parseGroupSession(dataJsonObject));
                    break;
                }
                case PRIVATE_CHAT: {
                    chatSessions.add(parsePrivateSession(dataJsonObject));
                    break;
                }
                case SECURED_PRIVATE_CHAT: {
                    chatSessions.add(parseSecuredSession(dataJsonObject));
                    break;
                }
            }
        }
        return chatSessions;
    }
    
    /**
     * Group sessions are keyed by "rid". The private builder below uses "uid" instead, and the
     * secured builder also uses "rid".
     */
    private static UnreadSummary parseGroupSession(final JsonObject data) {
        final long groupId = ModelReader.getLong(data, "rid");
        Set<Long> deletedChats = Collections.emptySet();
        Set<RankedEntry> groupDeletedChats =  Sets.newHashSet();
        if (hasDeletedChats(data)) {
            deletedChats = parseIdSet(data);
        }
        if (hasGroupDeletedChats(data)) {
            groupDeletedChats = parseUserSummarySet(data);
        }
        // An id listed under both keys is kept only as a ranked entry. For example, if "dcs" gives
        // {5, 7} and toIdSet yields {7}, deletedChats ends as {5}. When "dcs" is absent the set is
        // empty and nothing is removed.
        deletedChats.removeAll(ModelIds.toIdSet(groupDeletedChats));
        return new UnreadSummary(ChatType.GROUP_CHAT, groupId, deletedChats, groupDeletedChats);
    }
    
    private static UnreadSummary parsePrivateSession(final JsonObject data) {
        // Private sessions take their id from "uid", not "rid".
        final long chatId = ModelReader.getLong(data, "uid");
        Set<Long> deletedChats = Collections.emptySet();
        Set<RankedEntry> groupDeletedChats =  Sets.newHashSet();
        if (hasDeletedChats(data)) {
            deletedChats = parseIdSet(data);
        }
        if (hasGroupDeletedChats(data)) {
            groupDeletedChats = parseUserSummarySet(data);
        }
        deletedChats.removeAll(ModelIds.toIdSet(groupDeletedChats));
        return new UnreadSummary(ChatType.PRIVATE_CHAT, chatId, deletedChats, groupDeletedChats);
    }
    
    private static Set<Long> parseIdSet(final JsonObject data) {
        final Set<Long> chats = new HashSet<Long>();
        final JsonArray dcs = getBundleArray(data, "dcs");
        for (int count = dcs.size(), i = 0; i < count; ++i) {
            try {
                // Each array element is read through its string form and parsed as a long. An
                // element that raises BankJsonException is logged and left out, and the remaining
                // elements are still read. Duplicate values collapse into one entry in the
                // HashSet.
                final String value = dcs.get(i).toString();
                chats.add(Long.parseLong(value));
            }
            catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return chats;
    }
    
    private static RankedEntry parseUserSummary(final JsonObject data) {
        final long userId = ModelReader.getLong(data, "uid");
        final String identityKey = ModelReader.getString(data, "unk");
        final String pushName = ModelReader.getString(data, "amsnm");
        final long serverChatSequence = ModelReader.getLong(data, "mscs");
        // The RankedEntry constructor takes the "mscs" sequence second, ahead of the two strings,
        // which is not the order the values are read in.
        return new RankedEntry(userId, serverChatSequence, identityKey, pushName);
    }
    
    private static Set<RankedEntry> parseUserSummarySet(final JsonObject data) {
        final Set<RankedEntry> result =  Sets.newHashSet();
        final JsonArray list = getBundleArray(data, "gdcs");
        for (int count = list.size(), i = 0; i < count; ++i) {
            final JsonObject dataJsonObject = ModelReader.getBundleAt(list, i);
            result.add(parseUserSummary(dataJsonObject));
        }
        return result;
    }
    
    private static ChatType parseChatType(final JsonObject data) {
        final int value = ModelReader.getIntLegacy("rmtp", data);
        return ChatType.from(value);
    }

    /**
     * Matches the group builder, including the "rid" key, but stamps SECURED_PRIVATE_CHAT.
     */
    private static UnreadSummary parseSecuredSession(final JsonObject data) {
        final long groupId = ModelReader.getLong(data, "rid");
        Set<Long> deletedChats = Collections.emptySet();
        Set<RankedEntry> groupDeletedChats =  Sets.newHashSet();
        if (hasDeletedChats(data)) {
            deletedChats = parseIdSet(data);
        }
        if (hasGroupDeletedChats(data)) {
            groupDeletedChats = parseUserSummarySet(data);
        }
        deletedChats.removeAll(ModelIds.toIdSet(groupDeletedChats));
        return new UnreadSummary(ChatType.SECURED_PRIVATE_CHAT, groupId, deletedChats, groupDeletedChats);
    }
}
