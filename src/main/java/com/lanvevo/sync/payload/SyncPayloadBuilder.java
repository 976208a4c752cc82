package com.lanvevo.sync.payload;

import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.alsara.corefeatures.remote.api.chat.model.record.ChannelRef;
import com.alsara.corefeatures.remote.api.chat.model.record.TimedRecord;
import com.alsara.corefeatures.mapper.query.ChangeSeqMapper;
import com.alsara.corefeatures.status.ConversationOptions.ConversationScope;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;
import com.alsara.lib.behind.client.bundle.json.JsonFactory;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Builds the full sync request: the entity id, a uuid taken from the snapshot name, and a "data"
 * object made of per-category cursors.
 */
public final class SyncPayloadBuilder extends ChangeSeqMapper {

    public JsonObject buildSyncRequest(GroupSnapshot requestValues) {
        JsonObject result = new ModelBuilder().put("msuid", requestValues.getId())
                .put("uuid", requestValues.getName())
                .put("data", buildData(requestValues))
                .getBundle();
        return result;
    }

    /**
     * Every category key is always written, often as an empty object; "pdmsg" is always empty.
     */
    private JsonObject buildData(GroupSnapshot requestValues) {
        JsonObject data = ModelFactory.newBundle();
        putRecentMessages(data, requestValues);
        putPrivateMessages(data, requestValues);
        putSecuredMessages(data, requestValues);
        writeOptionalLong(data, requestValues.getSequence());
        putRich(data, requestValues.getRichSequence());
        putUich(data, requestValues.getUichSequence());
        putAcich(data, requestValues.getAcichSequence());
        putMsich(data, requestValues.getMsichSequence());
        putMcc(data, requestValues.getMccSequence());
        putOmcc(data, requestValues.getOmccSequence());
        putDmc(data, requestValues.getDmcSequence());
        putIchMessages(data, requestValues);
        putPdmsg(data);
        putSrich(data, requestValues.getSrichSequence());
        // "dlg" and "gmrich" are set after the helper calls, so they overwrite any earlier value
        // under those keys.
        data.put("dlg", toSeqMap(requestValues.getExtra()));
        data.put("gmrich", SyncIchBuilder.buildIchList(requestValues.getNotices()));
        return data;
    }

    /**
     * "cs" is always sent, even when it is zero or negative, unlike mcc, omcc, dmc and srich.
     */
    private void putRich(JsonObject data, long richSeq) {
        JsonObject richBundle = JsonFactory.newObject();
        richBundle.put("cs", richSeq);
        data.put("rich", richBundle);
    }

    private void putRecentMessages(JsonObject data, GroupSnapshot requestValues) {
        JsonObject rmsgBundle = JsonFactory.newObject();
        JsonArray chArray = ModelFactory.newArray();

        // Cursors are read from getMembers; each one sends its start time as "cs" in old-to-new
        // order.
        for (TimedRecord cursor : requestValues.getMembers()) {
            JsonObject cvChBundle = JsonFactory.newObject();
            cvChBundle.put("rid", cursor.getEntityId());
            cvChBundle.put("cs", cursor.getStartTime());
            cvChBundle.put("tp", SortOrder.OLD_2_NEW);
            chArray.add(cvChBundle);
        }

        // "cvs" and "cvstp" are left out when there are no cursors, so "rmsg" is then an empty
        // object.
        if (chArray.size() > 0) {
            rmsgBundle.put("cvs", chArray);
            rmsgBundle.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        }
        data.put("rmsg", rmsgBundle);
    }

    private void putPrivateMessages(JsonObject data, GroupSnapshot requestValues) {
        JsonObject pmsgBundle = JsonFactory.newObject();
        JsonArray chArray = ModelFactory.newArray();

        // Private cursors come from getAdmins and are keyed "uid", not "rid".
        for (TimedRecord cursor : requestValues.getAdmins()) {
            JsonObject cvsChBundle = JsonFactory.newObject();
            cvsChBundle.put("uid", cursor.getEntityId());
            cvsChBundle.put("cs", cursor.getStartTime());
            cvsChBundle.put("tp", SortOrder.OLD_2_NEW);
            chArray.add(cvsChBundle);
        }

        if (chArray.size() > 0) {
            pmsgBundle.put("cvs", chArray);
            pmsgBundle.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        }
        data.put("pmsg", pmsgBundle);
    }

    private void putSecuredMessages(JsonObject data, GroupSnapshot requestValues) {
        JsonObject srmsgBundle = JsonFactory.newObject();
        JsonArray chArray = ModelFactory.newArray();

        // Secured entries carry no "tp", and the bundle never gets "cvstp".
        for (TimedRecord cursor : requestValues.getMessages()) {
            JsonObject cvsChBundle = JsonFactory.newObject();
            cvsChBundle.put("rid", cursor.getEntityId());
            cvsChBundle.put("cs", cursor.getStartTime());
            chArray.add(cvsChBundle);
        }

        if (chArray.size() > 0) {
            srmsgBundle.put("cvs", chArray);
        }
        data.put("srmsg", srmsgBundle);
    }

    /**
     * A sequence of zero or less sends an empty object, with no "cs" key.
     */
    private void putOmcc(JsonObject data, long omccSeq) {
        JsonObject omccBundle = JsonFactory.newObject();
        if (0L < omccSeq) {
            omccBundle.put("cs", omccSeq);
        }
        data.put("omcc", omccBundle);
    }

    /**
     * Always writes "cs", including a zero sequence.
     */
    private void putMsich(JsonObject data, long refSeq) {
        data.put("msich", new ModelBuilder().put("cs", refSeq).getBundle());
    }

    private void putPdmsg(JsonObject data) {
        data.put("pdmsg", JsonFactory.newObject());
    }

    /**
     * Tag references are sent under "rmmich"; "ich" is left out when there are no tags.
     */
    private void putIchMessages(JsonObject data, GroupSnapshot requestValues) {
        JsonObject ichBundle = JsonFactory.newObject();
        JsonArray ateArray = ModelFactory.newArray();

        for (ChannelRef ref : requestValues.getTags()) {
            JsonObject ateRefBundle = JsonFactory.newObject();
            ateRefBundle.put("rid", ref.getChannelId());
            ateRefBundle.put("cs", ref.getRecallId());
            ateArray.add(ateRefBundle);
        }

        if (ateArray.size() > 0) {
            ichBundle.put("ich", ateArray);
        }

        data.put("rmmich",ichBundle);
    }

    private void putDmc(JsonObject data, long dmcSeq) {
        JsonObject dmcBundle = JsonFactory.newObject();
        if (0L < dmcSeq) {
            dmcBundle.put("cs", dmcSeq);
        }
        data.put("dmc", dmcBundle);
    }

    /**
     * Built via ModelBuilder, but behaves like putDmc: "cs" only when the value is positive.
     */
    private void putSrich(JsonObject data, long srichSeq) {
        ModelBuilder builder = new ModelBuilder();
        if (0L < srichSeq) {
            builder.put("cs", srichSeq);
        }
        data.put("srich", builder.getBundle());
    }

    /**
     * Written only if positive.
     */
    private void putMcc(JsonObject data, long mccSeq) {
        JsonObject mccBundle = JsonFactory.newObject();
        if (0L < mccSeq) {
            mccBundle.put("cs", mccSeq);
        }
        data.put("mcc", mccBundle);
    }

    /**
     * "cs" is always sent, even for zero.
     */
    private void putUich(JsonObject data, long uichSeq) {
        JsonObject uichBundle = JsonFactory.newObject();
        uichBundle.put("cs", uichSeq);
        data.put("uich", uichBundle);
    }

    /**
     * "cs" is always sent, even for zero.
     */
    private void putAcich(JsonObject data, long acichSeq) {
        JsonObject acichBundle = JsonFactory.newObject();
        acichBundle.put("cs", acichSeq);
        data.put("acich", acichBundle);
    }
}
