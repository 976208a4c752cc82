/*
 * Builds a PrivateChatRoom from a record, taking as peer whichever of "suid" and "buid" is not the
 * current user, along with the two destruct times.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.room.model.PrivateChatRoom;
import com.alsara.lib.behind.client.bundle.RecordReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PrivateChatParser extends RecordReader {

    public static PrivateChatRoom parseRecord(JsonObject raw) {
        long fromUid = readPeerUid(raw);
        int destructTime = getIntLegacy("sdt", raw);
        int systemDestructTime = getIntLegacy("stmsdt", raw);
        return new PrivateChatRoom(fromUid, destructTime, systemDestructTime);
    }

    // The peer is whichever side of the record is not the current user
    private static long readPeerUid(JsonObject raw) {
        // The self uid must already be known to ChatHistoryStore; if it does not equal "suid",
        // "suid" is taken as the peer.
        long selfUid = ChatHistoryStore.getInstance().getSelfUid();
        long rawUid = getLong(raw, "suid");
        // Example: self 10, suid 10, buid 20 gives 20; suid 20 gives 20 without reading buid.
        long ret = rawUid;
        if (selfUid == rawUid) {
            ret = getLong(raw, "buid");
        }
        return ret;
    }
}
