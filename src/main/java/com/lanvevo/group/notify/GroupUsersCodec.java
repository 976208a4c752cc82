/*
 * Encodes and decodes the notice that users declined to join a group. The payload pairs a
 * "user_list" array of {"user_id": n} objects with the group type under "rmgtp", and encode adds
 * the fixed declined-join "tp". decode walks the array in index order into a list, then builds the
 * event from that list and the group type.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.UserDeclinedJoinEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户拒绝入群事件的 bundle 解析
 *
 */
final class GroupUsersCodec extends BundleCodec {

    public static UserDeclinedJoinEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        List<Long> userIds = new ArrayList<>();
        JsonArray userIdArray = getBundleArray(obj, "user_list");
        JsonObject subObj;
        // Ids keep their array order, and an empty array yields an event with an empty id list.
        for (int i = 0; i < userIdArray.size(); i++) {
            subObj = getBundleAt(userIdArray, i);
            userIds.add(getLong(subObj, "user_id"));
        }
        GroupType group = GroupType.from(getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        return new UserDeclinedJoinEvent(userIds, group);
    }

    public static JsonObject encode(UserDeclinedJoinEvent event) {
        JsonArray subArray = newArray();
        for (long userId : event.getUserIds()) {
            subArray.add(new ModelBuilder().put("user_id", userId).getBundle());
        }

        return new ModelBuilder()
                .put("user_list", subArray)
                .put("rmgtp", event.getTarget().getValue())
                .put("tp", SystemMessageType.USER_DECLINED_JOIN_GROUP.getValue())
                .getBundle();
    }
}
