/*
 * Builds a full sync request from a group snapshot. buildSyncRequest puts the group id, its name
 * and the raw lastPusherSeq at the top level, then buildSyncData fills "data" with one section per
 * snapshot sequence. Each sequence is compared against a baseline lowered by 5000. Every section
 * written in this file is always present, and a section holds "cs" only when its sequence passes
 * the check. The check takes two forms: a plain strict comparison with the baseline, used by rich,
 * uich, acich, msich and the rmmich tags, and one that also needs a positive sequence, used by
 * nmsg, mcc, omcc, dmc and srich.
 */
package com.lanvevo.sync.payload;

import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.alsara.corefeatures.remote.api.chat.model.record.ChannelRef;
import com.alsara.lib.behind.client.bundle.ModelBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class FullSyncRequest extends SyncBaseRequest {
    /**
     * 生成全同步rqm，data 部分以回退 5000 后的 cs 作为比较基准
     */
    public JsonObject buildSyncRequest(GroupSnapshot group, long lastPusherSeq) {
        return new ModelBuilder()
                .put("msuid", group.getId())
                .put("uuid", group.getName())
                .put("cs", lastPusherSeq)
                .put("data", buildSyncData(group, lastPusherSeq - 5000L))
                .getBundle();
    }


    /**
     * compensatedCursor reaches every helper that takes a baseline. addPdmsg and the "gmrich" list
     * take none, so those two sections do not depend on it.
     */
    private JsonObject buildSyncData(GroupSnapshot group, long compensatedCursor) {
        JsonObject bundle = ModelBase.newBundle();
        addSingleChatChanges(bundle, group.getMembers(), compensatedCursor);
        addGroupChatChanges(bundle, group.getAdmins(), compensatedCursor);
        addSecuredChatChanges(bundle, group.getMessages(), compensatedCursor);
        addNmsg(bundle, group.getSequence(), compensatedCursor);
        addRich(bundle, group.getRichSequence(), compensatedCursor);
        addUich(bundle, group.getUichSequence(), compensatedCursor);
        addAcich(bundle, group.getAcichSequence(), compensatedCursor);
        addMsIch(bundle, group.getMsichSequence(), compensatedCursor);
        addMcc(bundle, group.getMccSequence(), compensatedCursor);
        addOmcc(bundle, group.getOmccSequence(), compensatedCursor);
        addDmc(bundle, group.getDmcSequence(), compensatedCursor);
        addRmmIch(bundle, group, compensatedCursor);
        addPdmsg(bundle);
        addSrich(bundle, group.getSrichSequence(), compensatedCursor);
        // The same baseline filters the extra data through toSeqMap before it is stored under
        // "dlg".
        bundle.put("dlg", toSeqMap(group.getExtra(), compensatedCursor));
        // The notices list is turned into "gmrich" without any baseline comparison.
        bundle.put("gmrich", SyncIchBuilder.buildIchList(group.getNotices()));
        return bundle;
    }


    /**
     * Here baseSeq is the lowered baseline. The check is strict and has no positivity
     * guard. With baseline 7000, 8000 is sent and 7000 gives an empty object. With baseline -3000,
     * a sequence of 0 is still sent.
     */
    private void addRich(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject rich = ModelBase.newBundle();
        if (baseSeq < syncPusherSeq) {
            rich.put("cs", syncPusherSeq);
        }
        bundle.put("rich", rich);
    }


    /**
     * Adds one entry for each tag whose recall id is above the baseline, pairing the tag's channel
     * id with that recall id as "cs". With baseline 7000, tags with recall ids 6500 and 9000 yield
     * a single entry. When no tag qualifies, an empty "ich" array is still written.
     */
    private void addRmmIch(JsonObject bundle, GroupSnapshot group, long baseSeq) {
        JsonObject rmmich = ModelBase.newBundle();
        JsonArray ichArr = ModelFactory.newArray();
        for (ChannelRef oneTag : group.getTags()) {
            long tagCs = oneTag.getRecallId();
            if (baseSeq < tagCs) {
                JsonObject one = ModelBase.newBundle();
                one.put("rid", oneTag.getChannelId());
                one.put("cs", tagCs);
                ichArr.add(one);
            }
        }
        rmmich.put("ich", ichArr);
        bundle.put("rmmich", rmmich);
    }


    /**
     * Unlike addRich, this check also needs a positive sequence. With lastPusherSeq 3000 the
     * baseline is -2000, so a sequence of 0 passes the baseline test but is still left out.
     */
    private void addOmcc(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject omcc = ModelBase.newBundle();
        if (0 < syncPusherSeq && baseSeq < syncPusherSeq) {
            omcc.put("cs", syncPusherSeq);
        }
        bundle.put("omcc", omcc);
    }


    /**
     * Uses the same strict, unguarded test as addRich, so a sequence of 0 is sent whenever the
     * baseline is negative.
     */
    private void addMsIch(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject msichRequest = ModelBase.newBundle();
        if (baseSeq < syncPusherSeq) {
            msichRequest.put("cs", syncPusherSeq);
        }
        bundle.put("msich", msichRequest);
    }


    /**
     * Guarded like addOmcc. The snapshot's main sequence feeds this section.
     */
    private void addNmsg(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject nmsgRequest = ModelBase.newBundle();
        if (0 < syncPusherSeq && baseSeq < syncPusherSeq) {
            nmsgRequest.put("cs", syncPusherSeq);
        }
        bundle.put("nmsg", nmsgRequest);
    }


    /**
     * Always writes an empty object and reads no sequence or baseline.
     */
    private void addPdmsg(JsonObject bundle) {
        JsonObject bundle1 = ModelBase.newBundle();
        bundle.put("pdmsg", bundle1);
    }


    /**
     * Guarded like addOmcc, so a sequence of zero or below leaves "dmc" empty.
     */
    private void addDmc(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject dmcJsonObject = ModelBase.newBundle();
        if (0 < syncPusherSeq && baseSeq < syncPusherSeq) {
            dmcJsonObject.put("cs", syncPusherSeq);
        }
        bundle.put("dmc", dmcJsonObject);
    }


    /**
     * Produces the same shape through a ModelBuilder rather than newBundle. The positive guard
     * means a sequence of zero or below gives an empty "srich".
     */
    private void addSrich(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        ModelBuilder srich = new ModelBuilder();
        if (0 < syncPusherSeq && baseSeq < syncPusherSeq) {
            srich.put("cs", syncPusherSeq);
        }
        bundle.put("srich", srich.getBundle());
    }


    /**
     * Both conditions must hold: a sequence of 7001 with baseline 7000 is sent, while 7000 or 0 is
     * not.
     */
    private void addMcc(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject mcc = ModelBase.newBundle();
        if (0 < syncPusherSeq && baseSeq < syncPusherSeq) {
            mcc.put("cs", syncPusherSeq);
        }
        bundle.put("mcc", mcc);
    }


    /**
     * Unguarded strict test, as in addRich.
     */
    private void addUich(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject uich = ModelBase.newBundle();
        if (baseSeq < syncPusherSeq) {
            uich.put("cs", syncPusherSeq);
        }
        bundle.put("uich", uich);
    }


    /**
     * Unguarded strict test, as in addRich. This is the same "acich" key that AckRequest sends on
     * its own.
     */
    private void addAcich(JsonObject bundle, long syncPusherSeq, long baseSeq) {
        JsonObject acich = ModelBase.newBundle();
        if (baseSeq < syncPusherSeq) {
            acich.put("cs", syncPusherSeq);
        }
        bundle.put("acich", acich);
    }

}
