/*
 * Converts a stranger-join notice for a discussion group to and from JSON. The group id is stored
 * under the key uid, and tp is added on encode only.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.notice.event.StrangerJoinEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * STRANGER_JOIN_NOTIFY：对方加入讨论组通知
 */
public class StrangerJoinCodec {

    /**
     * uid:groupId
     * tp:STRANGER_JOIN_NOTIFY
     */
    public static StrangerJoinEvent decode(String bundle) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(bundle);
        // The group id lives under uid, not ts as in the expiry codecs. A group id of 42 encodes
        // as {"uid":42,"tp":...} and decodes back to 42.
        long groupId = ModelReader.getLongOrZero(json, "uid");
        return new StrangerJoinEvent(groupId);
    }

    public static JsonObject encode(StrangerJoinEvent event) {
        ModelBuilder builder = new ModelBuilder();
        // This key must stay uid to match decode.
        builder.put("uid", event.getGroupId());
        builder.put("tp", SystemMessageType.STRANGER_JOIN_NOTIFY.getValue());
        return builder.getBundle();
    }
}
