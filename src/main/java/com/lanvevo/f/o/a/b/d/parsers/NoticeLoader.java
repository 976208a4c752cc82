/*
 * Parses the data object of a JSON response and fills a single MessageDetail with its notice
 * fields, one setter per key.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.lanvevo.f.o.a.b.b.a.holder.MessageDetail;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class NoticeLoader extends JsonHelper {
    public static void loadNotice(String value, MessageDetail detail) throws BankJsonException {
        fillNotice(getDataObject(parse(value)), detail);
    }

    /**
     * Writes straight into the caller's object, so if a getter throws partway, the detail keeps
     * the fields that were set before it.
     */
    private static void fillNotice(JsonObject d, MessageDetail detail) {
        detail.setId(getLong(d, "notice_id"));
        detail.setReceivedAt(getLong(d, ""));
        detail.setCreatorId(getLong(d, "create_user_id"));
        detail.setContent(getString(d, ""));
        detail.setSender(getString(d, "content"));
        detail.setSize(getLong(d, ""));
        detail.setSendTime(getLong(d, "send_time"));
        detail.setTop(getBoolean(d, "is_top"));
        detail.setType(getIntOr(d, "", 0));
        detail.setShock(getBoolean(d, "is_shock"));
        detail.setShockContent(getString(d, "shock_content"));
        // just_admin and the type code are read as ints with a 0 fallback, while the flags are
        // read as booleans.
        detail.setJustAdmin(getIntOr(d, "just_admin", 0));
        detail.setPinned(getBoolean(d, "send_type"));
        detail.setRead(getBoolean(d, "is_read"));
    }
}
