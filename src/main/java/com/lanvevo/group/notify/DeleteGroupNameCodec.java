/*
 * Carries a user-deleted-group-name notice through a bundle that holds "tp" and the group type
 * under "rmgtp". decode rebuilds the event from "rmgtp" alone.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.UserDeleteGroupNameEvent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class DeleteGroupNameCodec extends BundleCodec {
    public static JsonObject encode(UserDeleteGroupNameEvent event) {
        return new ModelBuilder().put("tp", event.getType().getValue()).put("rmgtp", event.getGroup().getValue()).getBundle();
    }
    public static UserDeleteGroupNameEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        // Passes the normal-group value as getIntOr's fallback for "rmgtp", then maps the int
        // through GroupType.from.
        GroupType group = GroupType.from(getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        return new UserDeleteGroupNameEvent(group);
    }
}
