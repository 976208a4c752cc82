/*
 * Builds a request body from an AccountRecord: the subtitle under "c", the title under "tp", and
 * the nested account's country code and mid under "cc" and "mid".
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.AccountRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChannelParams {

    /**
     * @see AccountRecord
     */
    public static JsonObject toRequest(AccountRecord record) {
        return new ModelBuilder().put("c", record.getSubtitle())
                .put("tp", record.getTitle())
                .put("cc", record.getAccount().getCountryCode())
                .put("mid", record.getAccount().getMid())
                .getBundle();
    }
}
