/*
 * Converts the notice that a discussion group will expire soon to and from JSON. The group id goes
 * under ts and a minute count under minutet, with tp added on encode only.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.notice.event.NearlyDiscussExpireDateEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY：离讨论组消失过期还有*分钟
 */
public class NearlyDiscussExpireCodec {
    /**
     * ts:groupId
     * minutet:离过期时间,分钟为单位
     * tp:NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY
     */
    public static NearlyDiscussExpireDateEvent decode(String bundle) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(bundle);
        long groupId = ModelReader.getLongOrZero(json, "ts");
        // Per the field comment, minutet is in minutes. The number is passed as the constructor's
        // second argument.
        int minutes = ModelReader.getIntOrZero(json, "minutet");
        return new NearlyDiscussExpireDateEvent(groupId, minutes);
    }

    public static JsonObject encode(NearlyDiscussExpireDateEvent event) {
        ModelBuilder builder = new ModelBuilder();
        builder.put("ts", event.getGroupId());
        // minutet is filled from the event's getDays, the getter that pairs with the constructor's
        // second argument.
        builder.put("minutet", event.getDays());
        builder.put("tp", SystemMessageType.NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY.getValue());
        return builder.getBundle();
    }
}
