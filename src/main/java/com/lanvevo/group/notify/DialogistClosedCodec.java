/*
 * Encodes the account-closed notice for a dialogist; the bundle holds nothing but the event's "tp"
 * type value.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.DialogistAccountClosedEvent;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DialogistClosedCodec extends BundleCodec {
    public static JsonObject encode(DialogistAccountClosedEvent event) {
        return new ModelBuilder().put("tp", event.getType().getValue()).getBundle();
    }
}
