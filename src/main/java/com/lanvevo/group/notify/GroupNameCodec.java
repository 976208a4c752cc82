/*
 * Round-trips the group-name-changed notice. The bundle carries the new name under
 * "new_group_name", the group type under "rmgtp", and the fixed "tp" for a group name change.
 * decode reads only the name and the group type.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.GroupNameChangedEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 修改群名称后产生群组提示消息的bundle提示解析
 *
 */
final class GroupNameCodec extends BundleCodec {
    public static GroupNameChangedEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        String s = getString(obj, "new_group_name");
        // The name is read with getString, which takes no default, while getIntOr is given the
        // normal-group value as the default for "rmgtp".
        GroupType group = GroupType.from(getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        return new GroupNameChangedEvent(s, group);
    }

    public static JsonObject encode(GroupNameChangedEvent event) {
        return new ModelBuilder().put("tp", SystemMessageType.GROUP_NAME_CHANGED.getValue())
                .put("rmgtp", event.getGroup().getValue())
                .put("new_group_name", event.getGroupName()).getBundle();
    }
}
