/*
 * Fetches server details into a ChannelInfo parsed by SkinAdParser. On success it serializes the
 * member list into the stored account token, publishes the server list to NetworkItemHolder and
 * starts the connection. On failure it may schedule a fresh sync. handleEvent lets a
 * ChatPacketHandler visit the parsed ChannelInfo.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.f.connection.ConnectionManager;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.chat.ChannelInfo;
import com.lanvevo.f.o.a.b.d.conversation.SkinAdParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.corefeatures.chat.codec.ConversationCodec;
import com.alsara.corefeatures.server.data.common.model.NetworkMemberList;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.action.registry.NetworkItemHolder;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxsrv/ngetsrvinf")
public final class ServerInfoTask extends BaseLoggedInApi {

    public ServerInfoTask(MessageListener listener) {
        super(listener);
    }

    public Task buildRequest() {
        return buildQuery();
    }

    @Override
    protected void createResponse() {
        response = new ChannelInfo();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        SkinAdParser.applySkinsAndAds(body, (ChannelInfo) response);
    }

    @Override
    protected void onResponseReady(BaseMessage baseMessage) {
        ChatDataManager chatStore = ChatDataManager.getInstance();

        if (baseMessage.isSuccess()) {
            // The cast assumes baseMessage is this task's ChannelInfo response.
            NetworkMemberList networkMemberList = ((ChannelInfo) baseMessage).getInfo();

            // Stored before connecting. Once a token exists, later failures no longer meet the
            // empty-token condition below, so they schedule no retry.
            chatStore.setAccountToken(ConversationCodec.toJson(networkMemberList));
            NetworkItemHolder.setItems(networkMemberList.getServers());
            // Connecting comes last, after the token and server items are in place.
            ConnectionManager.getInstance().connect();
        } else if (shouldRetry(baseMessage) && StringUtils.isEmpty(chatStore.getAccountToken())) {
            // Try again after five seconds while nothing has been stored yet
            TaskDispatcher.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts a fresh sync through AccountFacade with a listener that ignores the
                    // outcome. For example, a failure while a session token is set, the user id is
                    // 42 and no account token is stored schedules this after 5000 ms. The same
                    // failure with a stored account token does nothing.
                    AccountFacade.getService().startSyncTask(NoOpListener.getInstance());
                }
            }, 5000L);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler packetHandler) {
        packetHandler.visit((ChannelInfo) response);
    }

    /**
     * All three must hold: a failed message, a non-empty session token and a user id other than
     * -1.
     */
    private boolean shouldRetry(BaseMessage message) {
        // A user id of -1 (the empty record) means nobody is signed in, and then no retry happens.
        return !message.isSuccess() && !StringUtils.isEmpty(SessionState.getInstance().getToken()) && ChatHistoryStore.getInstance().getUserId() != -1L;
    }

}
