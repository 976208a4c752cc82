/*
 * Handles incoming "SCF" messages. ChatMessageParser parses the JSON into a RecallDetail, which is
 * passed to notifyStatusChange on the status dispatcher that SyncHandler looks up.
 */
package com.alsara.corefeatures.sync.handler;

import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.message.parser.ChatMessageParser;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "SCF")
public final class ScfSyncHandler extends SyncHandler {
    @Override
    protected void handle(JsonObject args) {
        RecallDetail recallDetail = ChatMessageParser.parse(args);
        this.getSyncService().notifyStatusChange(recallDetail);
    }
}
