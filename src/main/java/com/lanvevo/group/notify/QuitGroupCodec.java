/*
 * Converts a quit-group notice to and from JSON, using the same layout as the kicked-out codec.
 * user_list entries hold user_id and user_rmk, rmgtp holds the group type, and tp is added on
 * encode. An absent nickname is written as "" and read back as absent, so decode(encode(e)) keeps
 * members and group type.
 */
package com.lanvevo.group.notify;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.QuitGroupEvent;
import com.alsara.lib.behind.client.bundle.CodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class QuitGroupCodec extends CodecBase {

    public static QuitGroupEvent decode(String encoded) throws BankJsonException {

        final JsonObject bundle = ModelFactory.parseBundle(encoded);

        final List<Contact> members = new ArrayList<Contact>();

        // A missing rmgtp defaults to NORMAL_GROUP's value.
        final GroupType groupType = GroupType.from(optInt(bundle, "rmgtp", GroupType.NORMAL_GROUP.getValue()));

        // Without a user_list, the event is built with an empty member list.
        if (bundle.has("user_list")) {
            final JsonArray userList = getArray(bundle, "user_list");

            for (int i = 0; i < userList.length(); i++) {
                final JsonObject user = getObject(userList, i);

                final long uid = getLong(user, "user_id");
                // emptyToNull turns the stored "" back into an absent nickname, mirroring encode's
                // or("").
                final Optional<String> nickname = Optional.fromNullable(Strings.emptyToNull(getString(user, "user_rmk")));

                final Contact member = new Contact(uid, nickname);

                members.add(member);
            }
        }

        QuitGroupEvent event = new QuitGroupEvent(members, groupType);

        return event;
    }

    public static JsonObject encode(QuitGroupEvent event) {

        final JsonArray userList = newArray();

        for (Contact member : event.getMembers()) {
            final JsonObject user = newObject();

            putLong(user, "user_id", member.getUserId());
            // A nickname-less member is written with user_rmk "", never left out.
            putString(user, "user_rmk", member.getNickname().or(""));

            userList.add(user);
        }

        JsonObject result = newObject();
        putArray(result, "user_list", userList);
        putInt(result, "tp", SystemMessageType.QUIT_GROUP.getValue());
        // The key order differs from the kicked-out codec, but both write the same keys.
        putInt(result, "rmgtp", event.getGroup().getValue());

        return result;
    }
}
