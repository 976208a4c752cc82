/*
 * Round-trips GenericNoticeEvent through a bundle with "msuid", "tp" and "rmgtp". decode does not
 * read the notice type from the bundle; the caller passes it in. encode writes the type from the
 * event, so one codec handles whichever system message type it is given.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.GenericNoticeEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class MessageUidCodec {

    public static GenericNoticeEvent decode(String bundle , SystemMessageType systemMessageType) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        // Uses ModelReader's static readers directly because this class does not extend
        // BundleCodec; the group id is stored under "msuid".
        long groupId = ModelReader.getLongOrZero(obj, "msuid");
        GroupType group = GroupType.from(ModelReader.getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        return new GenericNoticeEvent(groupId, systemMessageType, group);
    }

    public static JsonObject encode(GenericNoticeEvent event) {
        return new ModelBuilder()
                .put("msuid", event.getGroupId())
                .put("tp", event.getType().getValue())
                .put("rmgtp", event.getGroup().getValue())
                .getBundle();
    }
}
