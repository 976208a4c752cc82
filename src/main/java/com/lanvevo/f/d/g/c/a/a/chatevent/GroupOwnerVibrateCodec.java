/*
 * Converts the group-owner vibrate event to and from a JSON bundle with the fields text,
 * expiry_time and processed. serialize also writes the GROUP_OWNER_VIBRATE_MEMBERS type value,
 * which ChatEventParser reads to route a string here. parse skips that value and reads only the
 * three fields.
 */
package com.lanvevo.f.d.g.c.a.a.chatevent;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.chat.roomjoin.GroupOwnerVibrateMembers;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class GroupOwnerVibrateCodec extends BundleCodec {
    /**
     * The constructor takes the flag first and then the label and time, which is a different order
     * from the keys read above.
     */
    public static GroupOwnerVibrateMembers parse(String encoded) throws BankJsonException {
        final JsonObject decode = ModelFactory.parseBundle(encoded);
        final String label = getString(decode, "text");
        final long timestamp = getLong(decode, "expiry_time");
        final boolean processed = getBoolean(decode, "processed");
        return new GroupOwnerVibrateMembers(processed, label, timestamp);
    }

    /**
     * The keys match those parse reads: getLabel goes to text, getTimestamp to expiry_time and
     * getFlag to processed.
     */
    public static JsonObject serialize(GroupOwnerVibrateMembers type) {
        return new ModelBuilder().put("", VibrateType.GROUP_OWNER_VIBRATE_MEMBERS.getValue())
                .put("text", type.getLabel()).put("expiry_time", type.getTimestamp())
                .put("processed", type.getFlag()).getBundle();
    }
}
