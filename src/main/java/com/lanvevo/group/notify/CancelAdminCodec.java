/*
 * Turns a cancel-group-admin event into a bundle and back again. The user ids travel as a
 * "user_list" array of single-field objects keyed "user_id". encode also writes "tp" with the
 * cancel-admin system message type, which decode does not read.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.CancelGroupAdminEvent;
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
 * 取消管理员的bundle解析
 *
 */
final class CancelAdminCodec extends BundleCodec {

    public static CancelGroupAdminEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        List<Long> userIds = new ArrayList<>();
        JsonArray userIdArray = getBundleArray(obj, "user_list");
        JsonObject subObj;
        // Each element is read as an object holding "user_id", and ids are appended in array
        // order, so an empty array gives an event with no users.
        for (int i = 0; i < userIdArray.size(); i++) {
            subObj = getBundleAt(userIdArray, i);
            userIds.add(getLong(subObj, "user_id"));
        }
        return new CancelGroupAdminEvent(userIds);
    }

    public static JsonObject encode(CancelGroupAdminEvent event) {
        JsonArray subArray = newArray();
        for (long userId : event.getUserIds()) {
            subArray.add(new ModelBuilder().put("user_id", userId).getBundle());
        }

        return new ModelBuilder()
                .put("user_list", subArray)
                .put("tp", SystemMessageType.CANCEL_GROUP_ADMIN.getValue())
                .getBundle();
    }
}
