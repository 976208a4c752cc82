/*
 * Converts a CachedValue to and from a JSON string holding "title", "desc" and "tmstp"; both
 * methods use the same three keys, so writing then parsing gives back the same key, value and
 * timestamp.
 */
package com.lanvevo.json.notice;

import com.alsara.corefeatures.model.base.CachedValue;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class NoticeJson {

    /**
     * Nothing here catches BankJsonException, so a string that fails to parse reaches the caller
     * instead of producing a partial value.
     */
    public static CachedValue parseNotice(final String string) throws BankJsonException {
        final JsonObject obj = JsonHelper.parse(string);
        final String title = JsonHelper.getString(obj, "title");
        final String desc = JsonHelper.getString(obj, "desc");
        final long timestamp = JsonHelper.getLong(obj, "tmstp");
        return new CachedValue(title, desc, timestamp);
    }

    public static String writeNotice(final CachedValue notice) {
        return new ModelBuilder()
            .put("title", notice.getKey())
            .put("desc", notice.getValue())
            .put("tmstp", notice.getTimestamp())
            .getBundle()
            .toString();
    }

}
