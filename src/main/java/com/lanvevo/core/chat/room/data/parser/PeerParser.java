/*
 * Converts one member JSON object into a SequencedItem chosen by its "tp" account type. General
 * members become BotChatEntry with an optional TimedCount, bot members become CountedItem, and any
 * other type becomes a PlainSequencedItem with only id and join time. Every branch uses the shared
 * "uid" and "jrtms" readers, so those two keys are read the same way for each type.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.google.common.base.Optional;
import com.lanvevo.core.chat.room.data.model.member.list.item.BotChatEntry;
import com.alsara.corefeatures.items.sequenced.CountedItem;
import com.alsara.corefeatures.items.sequenced.PlainSequencedItem;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;

final class PeerParser {
    public static SequencedItem parsePeer(JsonObject raw) {
        SequencedItem ret;
        AccountProfile.AccountType peerType = readPeerType(raw);
        switch (peerType) {
            case GENERAL: {
                ret = parseGeneralPeer(raw);
                break;
            }
            case BOT: {
                ret = parseBotPeer(raw);
                break;
            }
            default: {
                ret = parseDefaultPeer(raw);
                break;
            }
        }
        return ret;
    }

    private static CountedItem parseBotPeer(JsonObject raw) {
        long uid = readUserId(raw);
        // Bot and general branches both read "unk", "pt" and "sig", but in different constructor
        // slots; only bots also read "cuid".
        String remark = ModelReader.getString(raw, "unk");
        String summary = ModelReader.getString(raw, "pt");
        long timestamp = readJoinTime(raw);
        long msgVisibleId = ModelReader.getLong(raw, "cuid");
        String note = ModelReader.getString(raw, "sig");
        return new CountedItem(uid, remark, summary, note, timestamp, msgVisibleId);
    }

    private static BotChatEntry parseGeneralPeer(JsonObject raw) {
        long uid = readUserId(raw);
        String caption = ModelReader.getString(raw, "unk");
        String nickName = ModelReader.getStringOrNull(raw, "rmk");
        String note = ModelReader.getString(raw, "pt");
        long joinRoomTime = readJoinTime(raw);
        String url = ModelReader.getString(raw, "sig");
        Optional<TimedCount> mention = readPeerOptional(raw);
        // Mapping: "unk" to label, "pt" to summary, "sig" to tag, "rmk" to note (null when
        // missing), and the peer only when both "cc" and "mid" exist.
        return new BotChatEntry(uid, caption, note, url, joinRoomTime, nickName, mention.orNull());
    }

    private static long readJoinTime(JsonObject raw) {
        return ModelReader.getLong(raw, "jrtms");
    }

    private static Optional<TimedCount> readPeerOptional(JsonObject raw) {
        Optional<TimedCount> ret = Optional.absent();
        Optional<Integer> count = ModelReader.getOptionalInt(raw, "cc");
        Optional<Long> timeStamp = ModelReader.getOptionalLong(raw, "mid");
        // Both keys must be present; for example "cc" 3 with no "mid" gives absent rather than a
        // half-filled TimedCount.
        if (!count.isPresent() || !timeStamp.isPresent()) {
            return ret;
        } else {
            return Optional.of(new TimedCountImpl(count.get().intValue(), timeStamp.get().longValue()));
        }
    }

    private static PlainSequencedItem parseDefaultPeer(JsonObject raw) {
        long uid = readUserId(raw);
        long joinRoomTime = readJoinTime(raw);
        // Only id and join time are kept for other types; any further keys on the object are
        // ignored.
        return new PlainSequencedItem(uid, joinRoomTime);
    }

    private static long readUserId(JsonObject raw) {
        return ModelReader.getLong(raw, "uid");
    }

    private static AccountProfile.AccountType readPeerType(JsonObject raw) {
        int peerTypeInt = ModelReader.getIntLegacy("tp", raw);
        return AccountProfile.AccountType.from(peerTypeInt);
    }

}
