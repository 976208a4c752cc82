/*
 * Fills a chat-history model from one reply: three scalar positions first, then four lists, each
 * built in the reply's element order. Each list goes through an ImmutableList builder and is
 * handed to the model only after its loop ends, so the model gets read-only lists and never one
 * that is half filled.
 */
package com.lanvevo.core.network.service.rest.json.chat;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.room.model.ChatRoomMarker;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.core.chat.room.data.parser.ChatParser;
import com.lanvevo.core.net.api.response.parser.user.MemberBriefReader;
import com.lanvevo.core.net.api.response.parser.user.MemberInfoReader;
import com.lanvevo.core.net.api.response.parser.user.MemberSummaryReader;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.userentry.UserEntry;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads the "yxcht/getcl" reply into a ChatHistoryModel. No keys for this reply are known in the
 * tree: the model's field names are used as keys. Rooms are read by ChatParser ("rmtp"), users by
 * the member readers chosen by the account type in "tp", as UserReader chooses them.
 */
public final class ChatHistoryParser extends JsonHelper {

    public static void parse(String data, ChatHistoryModel model) throws BankJsonException {
        final JsonObject object = parseData(data);
        // The three positions are set before any list is read, so if a later read throws, they
        // stay set on the model while the lists are left as they were.
        model.setMinId(getLong(object, "minId"));
        model.setMaxId(getLong(object, "maxId"));
        model.setLastSequence(getLong(object, "lastSequence"));

        final JsonArray rooms = getBundleArray(object, "attachments");
        // Guava's builder rejects null elements with a NullPointerException, so
        // ChatParser.parseChat must not return null for any room entry.
        final ImmutableList.Builder<ChatRoomMarker> attachments = ImmutableList.builder();
        for (int i = 0; i < rooms.size(); i++) {
            attachments.add(ChatParser.parseChat(getBundleAt(rooms, i)));
        }
        model.setAttachments(attachments.build());

        final JsonArray users = getBundleArray(object, "reactions");
        final ImmutableList.Builder<UserEntry.UserLike> reactions = ImmutableList.builder();
        for (int i = 0; i < users.size(); i++) {
            reactions.add(readUser(getBundleAt(users, i)));
        }
        model.setReactions(reactions.build());

        final JsonArray states = getBundleArray(object, "readStates");
        final ImmutableList.Builder<ChatHistoryModel.ReactionItem> readStates = ImmutableList.builder();
        for (int i = 0; i < states.size(); i++) {
            final JsonObject state = getBundleAt(states, i);
            // Each entry yields one ReactionItem from its id and count; for example,
            // {"id":5,"count":2} becomes ReactionItem(5, 2).
            readStates.add(new ChatHistoryModel.ReactionItem(getLong(state, "id"), getInt(state, "count")));
        }
        model.setReadStates(readStates.build());

        final JsonArray pinned = getBundleArray(object, "pins");
        final ImmutableList.Builder<ChatHistoryModel.PinnedItem> pins = ImmutableList.builder();
        for (int i = 0; i < pinned.size(); i++) {
            // Only each pin's id is read, and any other key in a pin entry is ignored.
            pins.add(new ChatHistoryModel.PinnedItem(getLong(getBundleAt(pinned, i), "id")));
        }
        model.setPins(pins.build());
    }

    /**
     * Account types other than the three listed fall to the default branch, which returns a shared
     * placeholder instead of null, so the reactions builder still gets an element for them.
     */
    private static UserEntry.UserLike readUser(JsonObject bundle) {
        switch (AccountType.from(getInt(bundle, "tp"))) {
            case GENERAL:
                return MemberSummaryReader.readMemberSummary(bundle);
            case BOT:
                return MemberInfoReader.readMember(bundle);
            case OFFICIAL:
                return MemberBriefReader.readMemberBrief(bundle);
            default:
                return UserEntry.UnknownUser.getInstance();
        }
    }
}
