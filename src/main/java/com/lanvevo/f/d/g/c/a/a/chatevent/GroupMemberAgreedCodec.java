/*
 * Encodes the group-member-agreed join event, which has no fields of its own, as a bundle holding
 * only its VibrateType value, and rebuilds the event without reading the text.
 */
package com.lanvevo.f.d.g.c.a.a.chatevent;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.chat.roomjoin.GroupMemberAgreedEnter;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class GroupMemberAgreedCodec extends BundleCodec {
    /**
     * The argument is ignored, so a fresh empty event comes back for any input, including null or
     * malformed text.
     */
    public static GroupMemberAgreedEnter create(String encoded) {
        return new GroupMemberAgreedEnter();
    }

    public static JsonObject serialize(GroupMemberAgreedEnter type) {
        return new ModelBuilder().put("", VibrateType.GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM.getValue())
                .getBundle();
    }
}
