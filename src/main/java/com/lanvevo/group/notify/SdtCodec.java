/*
 * Carries the self-destruct notice. encode stores the event's "tp" and its seconds under "sdt",
 * and decode rebuilds EnabledSelfDestruct from that "sdt" int.
 */
package com.lanvevo.group.notify;

import com.lanvevo.chat.secret.data.chat.record.event.notice.EnabledSelfDestruct;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 阅后即焚的提示Bundle解析
 *
 */
final class SdtCodec extends BundleCodec {

    public static EnabledSelfDestruct decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        // getIntLegacy takes the key before the bundle, the reverse of the other getters; the int
        // it reads is the seconds value that encode wrote.
        int sdt = getIntLegacy("sdt", obj);
        return new EnabledSelfDestruct(sdt);
    }

    public static JsonObject encode(EnabledSelfDestruct enabledSelfDestruct) {
        return new ModelBuilder().put("tp", enabledSelfDestruct.getType().getValue())
                .put("sdt", enabledSelfDestruct.getSeconds()).getBundle();
    }
}
