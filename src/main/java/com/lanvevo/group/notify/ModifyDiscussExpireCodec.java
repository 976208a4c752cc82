/*
 * Converts a discussion-group expiry change to and from JSON. The group id goes under ts, the
 * expiry time under et, the notify flag under isnew, and, on encode only, the
 * MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY value under tp.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.notice.event.ModifyDiscussExpireDateEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY：修改讨论组消失时间
 */
public class  ModifyDiscussExpireCodec {
    /**
     * ts:groupId
     * et:过期时间
     * isnew
     * tp:MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY
     */
    public static ModifyDiscussExpireDateEvent decode(String bundle) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(bundle);
        long groupId = ModelReader.getLongOrZero(json, "ts");
        long expireDate = ModelReader.getLongOrZero(json, "et");
        boolean notify = ModelReader.getBoolean(json, "isnew");
        // The constructor takes the arguments as (groupId, notify, expireDate), which is not the
        // order they are read in. Keep this order when editing.
        return new ModifyDiscussExpireDateEvent(groupId, notify, expireDate);
    }

    public static JsonObject encode(ModifyDiscussExpireDateEvent event) {
        ModelBuilder builder = new ModelBuilder();
        builder.put("ts", event.getGroupId());
        builder.put("et", event.getExpireDate());
        // isnew is written as a boolean to match decode's getBoolean read.
        builder.put("isnew", event.isNotify());
        // decode does not check tp, so this value only labels the stored payload.
        builder.put("tp", SystemMessageType.MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY.getValue());
        return builder.getBundle();
    }
}
