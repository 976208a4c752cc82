/*
 * Turns one sync response JSON object into an UpdateSnapshot. parseSync reads a version and a
 * scope from the root object. Only when the root's data object is non-null does it walk the
 * sections inside. Three conversation-list sections each fill their own group and add batch
 * summaries to one shared callSummaries list, and a chat-info section yields attachments, a uuid
 * map and an image size. The remaining sections go whole to dedicated parsers, and the groups,
 * change index, session listing and summaries are packed into a ConversationFilter that travels
 * inside the snapshot.
 */
package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.o.a.b.d.conversation.LetImageParser;
import com.lanvevo.chat.parse.ChatListParser;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.f.o.a.c.c.a.updates.ItemChangeBundle;
import com.lanvevo.f.o.a.c.c.a.updates.ChangeList;
import com.lanvevo.f.o.a.c.c.a.updates.CursorItems;
import com.lanvevo.f.o.a.c.c.a.updates.CursorPage;
import com.lanvevo.f.o.a.c.c.a.updates.SyncBatch;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatGroupList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ConversationListing;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.GroupChatList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MemberGroup;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MessageList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.SessionGroup;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.UnreadSummary;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.corefeatures.chat.codec.adapter.UserCodec;
import com.alsara.corefeatures.changes.ChangeIndex;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.corefeatures.changes.VersionedChanges;
import com.alsara.corefeatures.message.parser.BaseMessageResult;
import com.alsara.corefeatures.status.ConversationOptions;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.lib.behind.client.bundle.JsonFieldReader;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls readUuid, readData and readLong unqualified, and they are not declared here, so they come
 * from BaseMessageResult or its supertypes.
 */
public final class SyncParser extends BaseMessageResult {

    /**
     * Returns the users that UserCodec parses from the array field when the object has that field,
     * and otherwise an empty immutable list rather than null.
     */
    private static ImmutableList<ToggleAction> parseRecords(JsonObject object) {
        ImmutableList<ToggleAction> records;
        if (object.has("")) {
            JsonArray array = JsonFieldReader.getBundleArray(object, "");
            records = UserCodec.parseUsers(array);
        } else {
            records = ImmutableList.of();
        }
        return records;
    }

    /**
     * Keys the map by each item's "uuid" string; with duplicate uuids the later item overwrites
     * the earlier one in the HashMap. A missing field or an empty array gives Optional.absent()
     * rather than an empty map.
     */
    private static Optional<ImmutableMap<String, String>> parseUuidMap(JsonObject object) {
        Optional<ImmutableMap<String, String>> map = Optional.absent();
        if (object.has("")) {
            final JsonArray array = JsonFieldReader.getBundleArray(object, "");
            final Map<String, String> temp = new HashMap<>();
            for (int i = 0; i < array.size(); i++) {
                final JsonObject item = JsonFieldReader.getBundleAt(array, i);
                temp.put(JsonFieldReader.getString(item, "uuid"),
                        JsonFieldReader.getString(item, ""));
            }
            if (!temp.isEmpty()) {
                // Guava's copyOf rejects null keys and values, so every item must supply both
                // strings non-null for this line to complete.
                map = Optional.of(ImmutableMap.copyOf(temp));
            }
        }
        return map;
    }

    /**
     * Every local starts at a neutral value (absent Optional, null group, empty list, 0 or -1), so
     * a response without a data object still yields a snapshot that carries those defaults.
     */
    public UpdateSnapshot parseSync(JsonObject object) {

        // Read from the top-level object with a fallback of 0, whether or not a data object
        // exists.
        int root_verid = JsonFieldReader.getIntOr(object, "", 0);
        // Shared accumulator: each of the three conversation-list sections appends its batch
        // summaries here, in section order, and the combined list goes into the
        // ConversationFilter.
        final List<CallSummary> callSummaries = new ArrayList<>();

        Optional<ConversationListing> session = Optional.absent();
        ConversationFilter filter = null;

        ItemChangeBundle chatInfo = null;

        Optional<SyncBatch> richChat = Optional.absent();

        List<Envelope> root_dmsidxs = Collections.emptyList();

        SessionGroup sessions = null;
        MemberGroup groupMembers = null;
        ChatGroupList chatGroups = null;

        Optional<List<SyncResponse.ChangeBatch>> root_chatglrooms = Optional.absent();

        Optional<VersionedChanges> officialCenter = Optional.absent();
        Optional<CursorItems> multiChat = Optional.absent();
        Optional<SyncCursor> unreadChat = Optional.absent();
        Optional<CursorPage> activeChat = Optional.absent();

        Optional<ChangeIndex> changeIndex = Optional.absent();
        Optional<ChangeList> searchRich = Optional.absent();

        Optional<ImmutableList<ToggleAction>> usrAttachments = Optional.absent();
        Optional<ImmutableMap<String, String>> uuidMap = Optional.absent();

        Optional letImageSize = Optional.absent();

        Optional root_beebers = Optional.absent();

        // Both come from inherited helpers applied to the root; beebersSections is the object that
        // every later section lookup reads from.
        String conversationScope = readUuid(object);
        JsonObject beebersSections  = readData(object);

        // stays -1 when the response carries no body
        long root_leemndex = -1;

        // When the data object is null, sessions, groupMembers and chatGroups stay null and every
        // Optional stays absent.
        if (!beebersSections.isNull()) {

            JsonObject sessionObject = JsonFieldReader.getBundle(beebersSections, "");
            // sessions is assigned only when this section exists; otherwise it reaches
            // ConversationFilter as null.
            if (!sessionObject.isNull()) {
                JsonArray inbox = JsonFieldReader.getBundleArray(sessionObject, "");
                List<MessageList> conversationRows = ConversationListParser.parseConversationList(inbox);
                // The same array is read twice, once for rows and once for batch summaries.
                callSummaries.addAll(MessageBatchParser.parseBatches(inbox));
                // Scope falls back to ALL_CONVERSATIONS when its field is missing.
                ConversationOptions.ConversationScope sessionScope = ConversationOptions.ConversationScope.from(JsonFieldReader.getIntOr(sessionObject, "", ConversationOptions.ConversationScope.ALL_CONVERSATIONS.getValue()));
                sessions = new SessionGroup(sessionScope, conversationRows);
            }

            JsonObject glbSessionObject = JsonFieldReader.getBundle(beebersSections, "");
            if (!glbSessionObject.isNull()) {
                JsonArray glbjsonarray = JsonFieldReader.getBundleArray(glbSessionObject, "");
                List<GroupChatList> memberRows = GroupMemberParser.parseGroupMembers(glbjsonarray);
                callSummaries.addAll(MessageBatchParser.parseBatches(glbjsonarray));
                ConversationOptions.ConversationScope memberScope = ConversationOptions.ConversationScope.from(JsonFieldReader.getIntOr(glbSessionObject, "", ConversationOptions.ConversationScope.ALL_CONVERSATIONS.getValue()));
                groupMembers = new MemberGroup(memberScope, memberRows);
            }

            String ucbJson = "";
            // Unlike the two sections above, chatGroups is built even when this section is
            // missing, with UNKNOWN scope and an empty list, so it is non-null whenever the data
            // object exists.
            ConversationOptions.ConversationScope chatScope = ConversationOptions.ConversationScope.UNKNOWN;
            Optional optInbox = Optional.absent();
            JsonObject ucbSessionObject = JsonFieldReader.getBundle(beebersSections, "");
            if (!ucbSessionObject.isNull()) {
                JsonArray usrjsonarray = JsonFieldReader.getBundleArray(ucbSessionObject, ucbJson);
                optInbox = Optional.of(ConversationParser.parseConversations(usrjsonarray));
                callSummaries.addAll(MessageBatchParser.parseBatches(usrjsonarray));
                // Scope here comes from getIntLegacy with no fallback argument, unlike the
                // ALL_CONVERSATIONS fallback used by the two sections above.
                chatScope = ConversationOptions.ConversationScope.from(JsonFieldReader.getIntLegacy("", ucbSessionObject));
            }
            // optInbox is a raw Optional, so the parsed value is cast to List; or() supplies the
            // empty immutable list when the section was absent.
            chatGroups = new ChatGroupList(chatScope, (List) optInbox.or(ImmutableList.of()));

            JsonObject usrChatInfoObject = JsonFieldReader.getBundle(beebersSections, "msich");
            if (!usrChatInfoObject.isNull()) {
                // Attachments, the uuid map and the image size all need this inner section, but
                // chatInfo below is parsed from the outer object either way.
                JsonObject targetSectionObject = JsonFieldReader.getBundle(usrChatInfoObject, "");
                if (!targetSectionObject.isNull()) {
                    // parseRecords gives an empty list for a missing array, so usrAttachments is
                    // present, possibly empty, whenever the inner section exists. uuidMap stays
                    // absent when its map would be empty.
                    usrAttachments = Optional.of(parseRecords(targetSectionObject));
                    uuidMap = parseUuidMap(targetSectionObject);

                    JsonObject intsectObject = JsonFieldReader.getBundle(targetSectionObject, "");
                    // Keeps the earlier absent value when the nested size object is null.
                    letImageSize = !intsectObject.isNull() ? Optional.of(LetImageParser.parseLetImageSize(intsectObject)) : letImageSize;
                }
                chatInfo = ChatInfoParser.parseChatInfo(usrChatInfoObject);
            }
            // The session listing is used twice: inside the filter and as its own UpdateSnapshot
            // argument.
            session = parseSession(beebersSections);

            // root_beebers is a raw Optional holding whatever ResultListParser returns, present
            // only when the array field exists.
            if (beebersSections.has("")) {
                JsonArray usrtmp = JsonFieldReader.getBundleArray(beebersSections, "");
                root_beebers = Optional.of(ResultListParser.parseArray(usrtmp));
            }

            // From here each parser receives the whole data object, finds its own section and
            // returns a value that replaces the default.
            richChat = RichChatParser.parseRichChat(beebersSections);
            root_chatglrooms = ChatRoomParser.parseOptionalRooms(beebersSections);
            root_dmsidxs = MessageListParser.parseMessages(beebersSections);
            officialCenter = OfficialCenterParser.parseOfficialCenter(beebersSections);
            multiChat = MultiChatParser.parseMultiChat(beebersSections);
            unreadChat = UnreadChatParser.parseUnreadChat(beebersSections);
            activeChat = ActiveChatParser.parseActiveChat(beebersSections);
            searchRich = SearchRichParser.parseSearchRich(beebersSections);
            // Replaces the -1 default with the value the inherited readLong takes from the data
            // object.
            root_leemndex = readLong(beebersSections);
            // The fully qualified name is needed because the unqualified ChatInfoParser used for
            // chatInfo resolves to a different class in this package; this one is instantiated and
            // yields the ChangeIndex.
            changeIndex = new com.alsara.corefeatures.remote.api.chat.parser.ChatInfoParser().parseChatInfo(beebersSections);

        }

        // Built after the data block in every case, so without a data object it receives null
        // groups, a null change index, a null session and an empty summaries list.
        filter = new ConversationFilter(sessions, groupMembers, chatGroups, changeIndex.orNull(), session.orNull(), callSummaries);

        final List<ChatRoomDetail> root_gqudcases = ChatListParser.parseItems(beebersSections);
        // Arguments are positional, so their order must match the UpdateSnapshot constructor
        // exactly.
        return new UpdateSnapshot(root_verid, conversationScope, usrAttachments, letImageSize, root_chatglrooms, root_leemndex, root_dmsidxs, chatInfo, uuidMap, richChat, officialCenter, multiChat, unreadChat, activeChat, root_beebers, searchRich
                , filter, session.orNull(), root_gqudcases);
    }


    /**
     * Returns absent when the session object is null. Otherwise it pairs a total unread count,
     * read with ModelReader.getLong, with the per-session unread summaries parsed from the
     * object's array.
     */
    private Optional<ConversationListing> parseSession(JsonObject object){
        Optional<ConversationListing> conversationsSessions = Optional.absent();
        JsonObject session = JsonFieldReader.getBundle(object, "");
        if (!session.isNull()) {
            long sumUnread = ModelReader.getLong(session, "");
            List<UnreadSummary> sessions = ChatSessionParser.parseChatSessions(JsonFieldReader.getBundleArray(session, ""));
            conversationsSessions = Optional.of(new ConversationListing(sumUnread, sessions));
        }
        return conversationsSessions;
    }
}
