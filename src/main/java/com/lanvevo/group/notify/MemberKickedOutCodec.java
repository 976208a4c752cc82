/*
 * Converts a members-kicked-out notice to and from JSON. decode parses a bundle string into a
 * MemberKickedOutEvent, and encode writes one back. Both sides use user_list, whose entries hold
 * user_id and user_rmk, and rmgtp for the group type; encode also adds tp. A missing nickname is
 * written as an empty string and read back as absent, so the two methods round-trip.
 */
package com.lanvevo.group.notify;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.MemberKickedOutEvent;
import com.alsara.lib.behind.client.bundle.CodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MemberKickedOutCodec extends CodecBase {

    public static MemberKickedOutEvent decode(String encoded) throws BankJsonException {
        final JsonObject bundle = ModelFactory.parseBundle(encoded);
        // When rmgtp is missing, the type falls back to NORMAL_GROUP's value, so older bundles
        // still decode.
        final GroupType groupType = GroupType.from(optInt(bundle, "rmgtp", GroupType.NORMAL_GROUP.getValue()));

        final List<Contact> members = new ArrayList<Contact>();

        // A bundle without user_list decodes to an event with an empty member list rather than an
        // error.
        if (bundle.has("user_list")) {
            final JsonArray userList = getArray(bundle, "user_list");

            for (int i = 0; i < userList.length(); i++) {
                final JsonObject user = getObject(userList, i);

                final long uid = getLong(user, "user_id");
                // emptyToNull reverses encode's or(""): a stored "" becomes an absent nickname
                // again, not a present empty one.
                final Optional<String>  nickname = Optional.fromNullable(Strings.emptyToNull(getString(user, "user_rmk")));

                final Contact member = new Contact(uid, nickname);

                members.add(member);
            }
        }

        MemberKickedOutEvent event = new MemberKickedOutEvent(members, groupType);

        return event;
    }

    public static JsonObject encode(MemberKickedOutEvent event) {
        final JsonArray userList = newArray();

        for (Contact member : event.getMembers()) {
            final JsonObject user = newObject();

            putLong(user, "user_id", member.getUserId());
            // An absent nickname is written as "", which decode turns back into absent.
            putString(user, "user_rmk", member.getNickname().or(""));

            userList.add(user);
        }

        JsonObject result = newObject();
        putArray(result, "user_list", userList);
        putInt(result, "rmgtp", event.getGroup().getValue());
        // tp is written only here; decode never reads it.
        putInt(result, "tp", SystemMessageType.MEMBER_KICKED_OUT_OF_GROUP.getValue());

        return result;
    }
}
