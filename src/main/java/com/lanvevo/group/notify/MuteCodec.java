/*
 * Handles the group member ceiling notice. encode writes the event's "tp" and its count under
 * "mu". decode reads "mu" back into a GroupMemberCountCeilingMessage, not into the event type that
 * encode takes.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.GroupMemberCeilingIncreasedEvent;
import com.alsara.corefeatures.model.chat.sysmessage.GroupMemberCountCeilingMessage;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 群人数上限变化提示消息的变化
 *
 */
final class MuteCodec {
    public static GroupMemberCountCeilingMessage decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        // ModelReader.getInt is called statically because this class has no BundleCodec parent;
        // "mu" holds the member ceiling.
        int maxMemberCount = ModelReader.getInt(obj,"mu");
        return new GroupMemberCountCeilingMessage(maxMemberCount);
    }

    public static JsonObject encode(GroupMemberCeilingIncreasedEvent event) {
        return new ModelBuilder()
                .put("tp", event.getType().getValue())
                .put("mu", event.getCount()).getBundle();
    }
}
