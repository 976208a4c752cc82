/*
 * Converts an add-super-admin group event to and from a JSON bundle. In the bundle, "user_list"
 * holds one object per user, and each object carries a "user_id" long. decode parses the string
 * and rebuilds the id list in array order. encode writes the same shape plus the "tp" system
 * message type for adding a super admin, so a bundle it produces can be passed back through
 * decode.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.AddGroupSuperAdminEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加群超级管理员的事件的 bundle 解析
 *
 */
public class AddSuperAdminCodec extends BundleCodec {
    public static AddGroupSuperAdminEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        List<Long> userIds = new ArrayList<>();
        JsonArray userIdArray = getBundleArray(obj, "user_list");
        JsonObject subObj;
        // The event's id order follows the array index, and an empty array yields an event with an
        // empty list.
        for (int i = 0; i < userIdArray.size(); i++) {
            subObj = getBundleAt(userIdArray, i);
            userIds.add(getLong(subObj, "user_id"));
        }
        return new AddGroupSuperAdminEvent(userIds);
    }

    public static JsonObject encode(AddGroupSuperAdminEvent event) {
        JsonArray subArray = newArray();
        for (long userId : event.getUserIds()) {
            subArray.add(new ModelBuilder().put("user_id", userId).getBundle());
        }

        return new ModelBuilder()
                .put("user_list", subArray)
                .put("tp", SystemMessageType.ADD_GROUP_SUPER_ADMIN.getValue())
                .getBundle();
    }
}
