/*
 * Encodes and decodes the notice that a user removed the group avatar. The only payload is the
 * group type under "rmgtp", and encode also writes the event's own "tp".
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.UserDeleteGroupAvatarEvent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class DeleteGroupAvatarCodec extends BundleCodec {

    public static JsonObject encode(UserDeleteGroupAvatarEvent event) {
        return new ModelBuilder().put("tp", event.getType().getValue()).put("rmgtp", event.getGroup().getValue()).getBundle();
    }
    public static UserDeleteGroupAvatarEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        // getIntOr receives the normal-group value as its fallback, and GroupType.from turns the
        // int back into the enum that encode wrote with getValue.
        GroupType group = GroupType.from(getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        return new UserDeleteGroupAvatarEvent(group);
    }
}
