/*
 * Leaves a channel named by a ChannelIdData. GroupAgent hears every reply as a kicked event. On
 * success the channel id is dropped from ChatHistoryStore's name map and a group-removed event is
 * posted. Result codes 1002, 1005 and 1007 post that event without touching the map, and any other
 * failure stops after the GroupAgent call.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.events.GroupEventPoster;
import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.lanvevo.f.o.a.b.b.a.holder.TargetRef;
import com.lanvevo.f.o.a.b.f.request.RidOnlyJParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.Map;

@ModuleTag("yxrommb/exit")
public final class ExitChannelAction extends BaseLoggedInApi {
    private final ChannelIdData data;

    public ExitChannelAction(MessageListener listener, ChannelIdData data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(RidOnlyJParams.toRequest(this.data));
    }

    @Override
    protected void createResponse() {
        response = new TargetRef(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Runs before the success check, so GroupAgent is told on every reply. The id is read from
        // the TargetRef in the field, not from the parameter.
        GroupAgent.getInstance().onGroupKickedEvent((TargetRef) this.response);
        long id = ((TargetRef) this.response).getTarget().getId();
        if (response.isSuccess()) {
            // The cached name is removed before the removal event is posted.
            removeCachedId(id);
            dispatchId(id);
        } else {
            // For these three codes the removal event is still posted but the cached name is kept.
            // Every other code posts nothing.
            switch (response.getResult()) {
                case 1002:
                case 1005:
                case 1007:
                    dispatchId(id);
                    break;
                default:
                    break;
            }
        }
    }

    private void removeCachedId(long id) {
        // The map returned by getNameMap is edited in place and then passed back to saveHistory.
        // It is saved only when an entry was actually removed, so an unknown id causes no write.
        Map<Long, String> names = ChatHistoryStore.getInstance().getNameMap();
        if (names.containsKey(id)) {
            names.remove(id);
            ChatHistoryStore.getInstance().saveHistory(names);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((TargetRef) response);
    }

    private void dispatchId(long id) {
        GroupEventPoster.getInstance().postGroupRemoved(id);
    }
}
