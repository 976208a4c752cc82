/*
 * Handles incoming "DLM" messages. RemoveMessageParser parses the JSON, and the result goes
 * straight to notifyStatus on the status dispatcher that SyncHandler looks up.
 */
package com.alsara.corefeatures.sync.handler;

import com.alsara.corefeatures.message.parser.RemoveMessageParser;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "DLM")
public final class DlmSyncHandler extends SyncHandler {
    @Override
    protected void handle(JsonObject event) {
        this.getSyncService().notifyStatus(RemoveMessageParser.parse(event));
    }
}
