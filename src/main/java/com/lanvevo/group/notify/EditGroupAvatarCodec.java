/*
 * Serialises an edit-group-avatar notice as "tp" plus the group type under "rmgtp", and restores
 * the event from "rmgtp" alone.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.UserEditGroupAvatarEvent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class EditGroupAvatarCodec extends BundleCodec {
    public static JsonObject encode(UserEditGroupAvatarEvent event) {
        return new ModelBuilder().put("tp", event.getType().getValue()).put("rmgtp", event.getGroup().getValue()).getBundle();
    }

    public static UserEditGroupAvatarEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        // The normal-group value is handed to getIntOr as the default, then GroupType.from turns
        // the int back into the enum that encode wrote with getValue.
        GroupType group = GroupType.from(getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        return new UserEditGroupAvatarEvent(group);
    }
}
