/*
 * Handles "HM" pushes by parsing the JSON with SyncParser into an UpdateSnapshot. A task then
 * hands that same snapshot, in order, to ChatPanelLoader, ChatEventRegistry and
 * ConversationSyncManager. After that it completes a pending chat-panel save in
 * LoadingStateManager.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.change;

import com.lanvevo.chat.dispatch.LoadingListener;
import com.lanvevo.chat.response.parser.SyncParser;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.LoadingStateManager;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.sync.ChatPanelLoader;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "HM")
public final class HmHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject json) {
        UpdateSnapshot snapshot = new SyncParser().parseSync(json);
        // run() is called directly rather than handed to an executor, so all three consumers
        // finish on the calling thread before handle returns.
        new HmDispatchTask(snapshot).run();
    }

    private class HmDispatchTask implements Runnable {

        private final UpdateSnapshot message;

        private HmDispatchTask(final UpdateSnapshot message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatPanelLoader.getInstance().handleLoadResult(message);
            ChatEventRegistry.getInstance().dispatch(message);
            ConversationSyncManager.getInstance().syncFromResponse(message);
            // Only a SAVE_CHAT_PANEL state is moved to SUCCESS with the loading flag cleared; any
            // other state is left exactly as it was.
            if (LoadingStateManager.getInstance().getLoadingState() == LoadingListener.LoadingState.SAVE_CHAT_PANEL) {
                LoadingStateManager.getInstance().setLoadingState(LoadingListener.LoadingState.SUCCESS);
                LoadingStateManager.getInstance().setLoading(false);
            }
        }
    }
}
