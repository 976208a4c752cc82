/*
 * Maps a cancel-super-admin event to and from a JSON bundle. Both directions use one layout: a
 * "user_list" array whose entries each wrap one "user_id" long. encode adds the "tp" value for
 * cancelling a super admin, while decode reads only the list.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.CancelGroupSuperAdminEvent;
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
 * 取消超级管理员的bundle解析
 *
 */
public class CancelSuperAdminCodec extends BundleCodec {

    public static CancelGroupSuperAdminEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        List<Long> userIds = new ArrayList<>();
        JsonArray userIdArray = getBundleArray(obj, "user_list");
        JsonObject subObj;
        for (int i = 0; i < userIdArray.size(); i++) {
            subObj = getBundleAt(userIdArray, i);
            userIds.add(getLong(subObj, "user_id"));
        }
        return new CancelGroupSuperAdminEvent(userIds);
    }

    public static JsonObject encode(CancelGroupSuperAdminEvent event) {
        JsonArray subArray = newArray();
        // One nested bundle per id gives the per-entry shape that decode walks with getBundleAt;
        // for example, ids 7 and 9 become [{"user_id":7},{"user_id":9}].
        for (long userId : event.getUserIds()) {
            subArray.add(new ModelBuilder().put("user_id", userId).getBundle());
        }

        return new ModelBuilder()
                .put("user_list", subArray)
                .put("tp", SystemMessageType.CANCEL_GROUP_SUPER_ADMIN.getValue()).getBundle();
    }
}
