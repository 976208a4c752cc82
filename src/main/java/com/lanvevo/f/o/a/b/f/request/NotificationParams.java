/*
 * Turns an ExtendedQuery announcement into a flat JSON request body, copying its eight fields into
 * short keys through one ModelBuilder chain.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ExtendedQuery;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class NotificationParams {

    /**
     * Each getter is read once into a local before building, and no field is checked or defaulted,
     * so whatever the query holds, including a zero id or null text, goes to the builder
     * unchanged.
     */
    public static JsonObject toRequest(ExtendedQuery request) {
        long announcementId = request.getAnnouncementId();
        long rid = request.getRid();
        String title = request.getTitle();
        String content = request.getContent();
        String scope = request.getScope();
        int joinAuth = request.getJoinAuth();
        long sendTime = request.getSendTime();
        boolean top = request.isTop();
        // The announcement id goes out under "nid". Every field is always sent.
        return new ModelBuilder().put("nid", announcementId).put("rid", rid)
                .put("ti", title).put("con", content).put("sc", scope)
                .put("ja", joinAuth).put("sdtm", sendTime).put("is_top", top).getBundle();
    }
}
