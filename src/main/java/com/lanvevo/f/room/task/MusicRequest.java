/*
 * Changes a setting for one conversation. execute builds params from the ConversationRef,
 * createResponse stores a UserState for that conversation, and parseBody applies the body to it
 * through MuteCommands.applyMute. onResponseReady then hands the same UserState to
 * RedPacketHandler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.core.protocol.api.client.handler.RedPacketHandler;
import com.alsara.corefeatures.request.conversation.ConversationRef;
import com.alsara.corefeatures.request.mute.MuteCommands;
import com.alsara.corefeatures.request.params.RequestParams;
import com.alsara.corefeatures.userentry.state.UserState;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/chgmusr")
public final class MusicRequest extends BaseLoggedInApi {
    private final ConversationRef conversationRef;

    public MusicRequest(MessageListener listener, ConversationRef conversationRef) {
        super(listener);
        this.conversationRef = conversationRef;
    }

    public Task execute() {
        return this.setListener(RequestParams.buildRequestParams(this.conversationRef));
    }

    @Override
    protected void createResponse() {
        UserState response = new UserState(this.conversationRef);
        this.response = response;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Casting the stored response ties this step to createResponse having run first, and a
        // BankJsonException from applyMute propagates out.
        MuteCommands.applyMute(body, (UserState) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Reads the response field rather than the message argument, so the handler receives
        // exactly the UserState that parseBody updated.
        RedPacketHandler.handle((UserState) this.response);
    }
}
