/*
 * A request tagged "RCF" that holds a GroupNoticeEvent, serializes it through
 * BasicPrivateRequest.toRequest as its payload, and also returns the same event to callers through
 * getCommand.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room;

import com.lanvevo.core.network.protocol.message.serializer.request.operation.BasicPrivateRequest;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "RCF")
public final class RoomFeatureWrapper extends ProtocolRequest {

    /**
     * The constructor takes this as event but stores it here as command, and the one object backs
     * both the payload and the getter.
     */
    private final GroupNoticeEvent command;

    public RoomFeatureWrapper(GroupNoticeEvent event) {
        this.command = event;
    }

    @Override
    protected JsonObject buildPayload() {
        return BasicPrivateRequest.toRequest(command);
    }

    public GroupNoticeEvent getCommand() {
        return command;
    }
}
