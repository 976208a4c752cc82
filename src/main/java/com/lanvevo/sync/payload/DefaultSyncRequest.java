/*
 * Builds a sync request for a member record: the top level carries the record id under "msuid" and
 * its name under "uuid". Its "data" starts with eight fixed sections, each an empty object. It
 * then gains a "rich" section and a "uich" section only when the record's admin and owner flags
 * are set.
 */
package com.lanvevo.sync.payload;

import com.alsara.corefeatures.sync.model.SyncMemberRecord;
import com.alsara.lib.behind.client.bundle.ModelBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DefaultSyncRequest extends ModelBase {

    private static JsonObject buildPayload(SyncMemberRecord record) {
        JsonObject empty = newBundle();
        JsonObject data = new ModelBuilder()
                .put("rmsg", empty)
                .put("pmsg", empty)
                .put("dmc", empty)
                .put("mcc", empty)
                .put("omcc", empty)
                .put("pdmsg", empty)
                .put("nmsg", empty)
                .put("dlg", empty)
                .getBundle();
        // The optional sections are written into the same data object after the fixed keys, and
        // each helper adds nothing when its flag is false.
        addRichIfEnabled(record, data);
        addUichIfEnabled(record, data);
        return data;
    }

    private static void addRichIfEnabled(SyncMemberRecord record, JsonObject data) {
        // An admin record gets "rich" with its member id as "cs". For any other record the key is
        // absent, not empty.
        if (record.isAdmin()) {
            data.put("rich", new ModelBuilder().put("cs", record.getMemberId()).getBundle());
        }
    }

    private static void addUichIfEnabled(SyncMemberRecord record, JsonObject data) {
        // Likewise only an owner record gets "uich", carrying the record's role as its "cs" value.
        if (record.isOwner()) {
            data.put("uich", new ModelBuilder().put("cs", record.getRole()).getBundle());
        }
    }

    public JsonObject buildRequest(SyncMemberRecord record) {
        return new ModelBuilder()
                .put("msuid", record.getId())
                .put("uuid", record.getName()).
                        put("data", buildPayload(record)).
                        getBundle();
    }
}
