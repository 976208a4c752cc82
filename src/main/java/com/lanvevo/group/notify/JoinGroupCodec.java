/*
 * Converts join-group notices between JoinGroupEvent and a bundle. decode reads the join link type
 * from "ivttp" and the group type from "rmgtp", each through getIntOr with a default. It then
 * collects ids from "user_list" only if that key exists. encode writes the ids, the fixed join
 * "tp", the join type and the group type.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.JoinGroupEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.LinkType;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 入群提示的解析
 *
 */
final class JoinGroupCodec extends BundleCodec {

    public static JoinGroupEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        List<Long> userIds = new ArrayList<>();
        // LinkType.DEFAULT for "ivttp" and the normal group for "rmgtp" are passed as getIntOr
        // fallbacks, and each int is mapped back through its enum's from method.
        LinkType linkType = LinkType.from(getIntOr(obj, "ivttp", LinkType.DEFAULT.getValue()));
        GroupType group = GroupType.from(getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        // Guarding with has lets a bundle that lacks the user list decode to an event with no ids.
        if (obj.has("user_list")) {
            JsonArray userIdArray = getBundleArray(obj, "user_list");
            JsonObject subObj;
            for (int i = 0; i < userIdArray.size(); i++) {
                subObj = getBundleAt(userIdArray, i);
                userIds.add(getLong(subObj, "user_id"));
            }
        }
        return new JoinGroupEvent(userIds, linkType, group);
    }

    public static JsonObject encode(JoinGroupEvent event) {
        JsonArray userIdArray = newArray();
        for (long userId : event.getUserIds()) {
            JsonObject subObj = newBundle();
            put(subObj, "user_id", userId);
            userIdArray.add(subObj);
        }
        JsonObject joinGroupObject = newBundle();
        put(joinGroupObject, "user_list", userIdArray);
        put(joinGroupObject, "tp", SystemMessageType.JOIN_GROUP.getValue());
        // The value from getJoinType is the one decode reads back from "ivttp" as the event's link
        // type.
        put(joinGroupObject, "ivttp", event.getJoinType().getValue());
        put(joinGroupObject, "rmgtp", event.getGroup().getValue());

        return joinGroupObject;
    }
}
