/*
 * Sends a room id and, on the packet event, posts a group-removed event for that id through
 * GroupEventPoster. send builds its bundle directly with ModelBuilder under the key "rid". Removal
 * is triggered by handleEvent, not by onResponseReady, which does nothing.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.events.GroupEventPoster;
import com.lanvevo.f.o.a.b.b.b.query.UserIdData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/dnrm")
public final class RoomDismissTask extends BaseLoggedInApi {

    private final UserIdData request;

    public RoomDismissTask(MessageListener messageListener, UserIdData request) {
        super(messageListener);
        this.request = request;
    }

    public Task send() {
        // request.getUserId() is the "rid" value here and is also the id passed to removeRoom, so
        // the request and the removal always name the same id.
        return setListener(new ModelBuilder().put("rid", request.getUserId()).getBundle());
    }

    @Override
    protected void onResponseReady(BaseMessage response) {

    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        // This class reads no success flag before posting the removal.
        removeRoom(request.getUserId());
    }

    private void removeRoom(long groupId) {
        GroupEventPoster.getInstance().postGroupRemoved(groupId);
    }
}
