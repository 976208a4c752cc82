/*
 * Builds FlaggedEvent records for room members, one per array element in order. Each record
 * decodes the "usts" bit field into lock, mute and deletion flags, reads the last time and online
 * state, and gets its remark set after construction.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MemberParser extends ModelReader {

    public static ImmutableList<FlaggedEvent> parseMembers(JsonArray array) {
        ImmutableList.Builder<FlaggedEvent> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.size(); i++) {
            FlaggedEvent member = parseMember(getBundleAt(array, i));
            builder.add(member);
        }
        return builder.build();
    }

    public static FlaggedEvent parseMember(JsonObject raw) {
        MessageType type = MessageType.from(getIntOr(raw, "tp", MessageType.UNKNOWN.getValue()));
        long uid = getLong(raw, "uid");
        // Bits of "usts": 1 locked, 2 muted, 4 deleted; for example 5 gives locked and deleted but
        // not muted.
        int lockFlag = getIntLegacy("usts", raw);
        boolean isLocked = hasFlag(lockFlag, 1);
        boolean isMuted = hasFlag(lockFlag, 1 << 1);
        boolean isDeleted = hasFlag(lockFlag, 1 << 2);

        long serverTime = getLongOrZero(raw, "lat");
        OnlineState onlineState = OnlineState.from(getIntLegacy("ft", raw));
        FlaggedEvent member = new FlaggedEvent(uid, isLocked, isMuted, serverTime, onlineState, isDeleted, type);
        // A missing "rmk" becomes an empty string; it is set afterwards because the constructor
        // takes no remark.
        member.setRemark(getStringOr(raw, "rmk", ""));
        return member;
    }

    private static boolean hasFlag(int lockFlag, int desired) {
        // The masks here are single low bits, so the AND is either 0 or the mask itself and "> 0"
        // tests that bit.
        return (lockFlag & desired) > 0;
    }

}
