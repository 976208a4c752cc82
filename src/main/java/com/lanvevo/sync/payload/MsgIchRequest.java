/*
 * Builds a request whose "data" holds only an "msich" section, using the session id of the
 * reference as "cs", with the reference's id under "msuid".
 */
package com.lanvevo.sync.payload;

import com.alsara.corefeatures.remote.api.chat.model.record.SessionRef;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MsgIchRequest {

    public static JsonObject buildMsgRequest(SessionRef sessionRef) {
        return new ModelBuilder().put("msuid", sessionRef.getId()).put("data", buildMsgIchData(sessionRef)).getBundle();
    }

    private static JsonObject buildMsgIchData(SessionRef sessionRef) {
        JsonObject msgsBundle = new ModelBuilder().put("cs", sessionRef.getSessionId()).getBundle();
        return new ModelBuilder().put("msich", msgsBundle).getBundle();
    }

}
