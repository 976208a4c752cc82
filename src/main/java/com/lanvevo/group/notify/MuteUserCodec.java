/*
 * Converts a mute-users notice to and from JSON: a user_list of objects each holding one user_id,
 * plus tp on encode.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.notice.event.MuteUsersEvent;
import com.alsara.lib.behind.client.bundle.CodecBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MuteUserCodec extends CodecBase {

    public static MuteUsersEvent decode(String encoded) throws BankJsonException {

        final JsonObject json = ModelFactory.parseBundle(encoded);

        final List<Long> userIds = new ArrayList<>();

        // user_list is read without the has() check that the kicked-out and quit codecs use before
        // reading it.
        final JsonArray userList = getArray(json, "user_list");
        for (int i = 0; i < userList.length(); i++) {
            JsonObject user = getObject(userList, i);
            final long uid = getLong(user, "user_id");

            userIds.add(uid);
        }

        return new MuteUsersEvent(userIds);
    }

    public static JsonObject encode(MuteUsersEvent event) {
        final JsonArray userList = newArray();
        // Each id becomes its own one-key object. For example, ids [5, 9] encode to user_list
        // [{"user_id":5},{"user_id":9}] plus tp.
        for (long userId : event.getUserIds()) {
            ModelBuilder builder = new ModelBuilder();
            builder.put("user_id", userId);
            userList.add(builder.getBundle());
        }
        // The builder inside the loop is scoped to each iteration, so this second builder does not
        // clash with it.
        ModelBuilder builder = new ModelBuilder();
        builder.put("user_list", userList).put("tp", SystemMessageType.MUTE_USER_IN_GROUP.getValue());
        return builder.getBundle();
    }
}
