package com.lanvevo.sync.payload;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.network.api.chat.model.entity.group.MessageSyncInfo;
import com.alsara.corefeatures.remote.api.chat.model.record.ClosedRecord;
import com.alsara.corefeatures.remote.api.chat.model.record.OpenRecord;
import com.alsara.corefeatures.remote.api.chat.model.record.TimedRecord;
import com.alsara.corefeatures.mapper.query.ChangeSeqMapper;
import com.alsara.corefeatures.status.ConversationOptions.ConversationScope;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;
import com.alsara.lib.behind.client.bundle.json.JsonFactory;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Shared helpers that write per-conversation sync cursors, keeping only the values that are newer
 * than baseSeq.
 */
abstract class SyncBaseRequest extends ChangeSeqMapper {

    /**
     * Writes "rmsg" under cursor; conversations keyed by "rid". Any existing "rmsg" entry in
     * cursor is replaced.
     */
    void addSingleChatChanges(JsonObject cursor, ImmutableList<ClosedRecord> recordList, long baseSeq) {
        JsonObject rmsgChBundle = JsonFactory.newObject();
        JsonArray cvsArray = ModelFactory.newArray();

        for (ClosedRecord UnreadRecord : recordList) {
            long cs = UnreadRecord.getStartTime();
            long orcs = UnreadRecord.getEndTime();
            long ccs = UnreadRecord.getLowerBound();
            long urccs = UnreadRecord.getUpperBound();

            // nothing newer than baseSeq for this conversation
            if (baseSeq >= cs && baseSeq >= orcs && baseSeq >= ccs && baseSeq >= urccs) {
                continue;
            }

            JsonObject cvsChBundle = JsonFactory.newObject();
            cvsChBundle.put("rid", UnreadRecord.getEntityId());
            cvsChBundle.put("tp", SortOrder.OLD_2_NEW);

            // Each field is included on its own terms; e.g. baseSeq 10 with cs 12 and orcs 8 sends
            // cs only.
            if (baseSeq < cs) {
                cvsChBundle.put("cs", cs);
            }
            if (baseSeq < orcs) {
                cvsChBundle.put("orcs", orcs);
            }
            if (baseSeq < ccs) {
                cvsChBundle.put("ccs", ccs);
            }
            if (baseSeq < urccs) {
                cvsChBundle.put("urccs", urccs);
            }

            cvsArray.add(cvsChBundle);
        }
        // "cvs" is written even when every record was skipped, which yields an empty array.
        rmsgChBundle.put("cvs", cvsArray);
        rmsgChBundle.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        cursor.put("rmsg", rmsgChBundle);
    }

    /**
     * Same filtering as addSingleChatChanges, but it writes "pmsg" and keys each conversation by
     * "uid".
     */
    void addGroupChatChanges(JsonObject cursor, ImmutableList<OpenRecord> recordList, long baseSeq) {
        JsonObject pmsgChBundle = JsonFactory.newObject();
        JsonArray cvsArray = ModelFactory.newArray();

        for (OpenRecord UnreadRecord : recordList) {
            long cursorStartTs = UnreadRecord.getStartTime();
            long cursorExclusiveEndTs = UnreadRecord.getEndTime();
            long sealStartTs = UnreadRecord.getLowerBound();
            long sealExclusiveEndTs = UnreadRecord.getUpperBound();

            // nothing newer than baseSeq for this conversation
            if (baseSeq >= cursorStartTs
                    && baseSeq >= cursorExclusiveEndTs
                    && baseSeq >= sealStartTs
                    && baseSeq >= sealExclusiveEndTs) {
                continue;
            }

            JsonObject cvsChBundle = JsonFactory.newObject();
            cvsChBundle.put("uid", UnreadRecord.getEntityId());
            cvsChBundle.put("tp", SortOrder.OLD_2_NEW);

            if (baseSeq < cursorStartTs) {
                cvsChBundle.put("cs", cursorStartTs);
            }
            if (baseSeq < cursorExclusiveEndTs) {
                cvsChBundle.put("orcs", cursorExclusiveEndTs);
            }
            if (baseSeq < sealStartTs) {
                cvsChBundle.put("ccs", sealStartTs);
            }
            if (baseSeq < sealExclusiveEndTs) {
                cvsChBundle.put("urccs", sealExclusiveEndTs);
            }

            cvsArray.add(cvsChBundle);
        }

        pmsgChBundle.put("cvs", cvsArray);
        pmsgChBundle.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        cursor.put("pmsg", pmsgChBundle);
    }

    /**
     * Only start and end times are compared here; entries carry no "tp" and are written under
     * "srmsg".
     */
    void addSecuredChatChanges(JsonObject cursor, ImmutableList<MessageSyncInfo> recentlyMsgList, long baseSeq) {

        JsonObject srmsgChBundle = JsonFactory.newObject();
        JsonArray cvsArray = ModelFactory.newArray();

        // Iterating as TimedRecord requires MessageSyncInfo to be a TimedRecord subtype.
        for (TimedRecord recentlyMsg : recentlyMsgList) {
            long cursorStartTs = recentlyMsg.getStartTime();
            long cursorExclusiveEndTs = recentlyMsg.getEndTime();

            if (baseSeq >= cursorStartTs && baseSeq >= cursorExclusiveEndTs) {
                continue;
            }

            JsonObject cvsChBundle = JsonFactory.newObject();
            cvsChBundle.put("rid", recentlyMsg.getEntityId());
            if (baseSeq < cursorStartTs) {
                cvsChBundle.put("cs", cursorStartTs);
            }
            if (baseSeq < cursorExclusiveEndTs) {
                cvsChBundle.put("orcs", cursorExclusiveEndTs);
            }
            cvsArray.add(cvsChBundle);
        }

        srmsgChBundle.put("cvs", cvsArray);
        srmsgChBundle.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        cursor.put("srmsg", srmsgChBundle);
    }
}
