/*
 * Leaves a group named by an ItemModel through a request built by RidNetworkIdParams. GroupAgent
 * sees every reply as a left event. On success the group's id is removed from ChatHistoryStore's
 * name map and a group-removed event is posted. Result codes 1002, 1005 and 1007 post the event
 * but keep the map, and other failures do nothing more.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.events.GroupEventPoster;
import com.lanvevo.f.o.a.b.b.b.query.ItemModel;
import com.lanvevo.f.o.a.b.b.a.holder.SourceRef;
import com.lanvevo.f.o.a.b.f.request.RidNetworkIdParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.Map;

@ModuleTag("v2/yxrommb/exit")
public final class ExitGroupAction extends BaseLoggedInApi {
    private final ItemModel data;

    public ExitGroupAction(MessageListener listener, ItemModel data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(RidNetworkIdParams.toRequest(this.data));
    }

    @Override
    protected void createResponse() {
        response = new SourceRef(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Called ahead of the success check, so even failed replies reach GroupAgent. The id comes
        // from the SourceRef held in the field rather than the parameter.
        GroupAgent.getInstance().onGroupLeftEvent((SourceRef) this.response);
        long id = ((SourceRef) this.response).getSource().getId();
        if (response.isSuccess()) {
            // The cache is cleaned first and only then is the removal event posted.
            removeCachedId(id);
            dispatchId(id);
        } else {
            // These three codes still post the removal event but leave the cached name in place.
            // Any other code posts no event.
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
        // Edits the map from getNameMap in place and stores it again only if the id was present,
        // so a missing id triggers no save.
        Map<Long, String> names = ChatHistoryStore.getInstance().getNameMap();
        if (names.containsKey(id)) {
            names.remove(id);
            ChatHistoryStore.getInstance().saveHistory(names);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((SourceRef) response);
    }

    private void dispatchId(long id) {
        GroupEventPoster.getInstance().postGroupRemoved(id);
    }
}
