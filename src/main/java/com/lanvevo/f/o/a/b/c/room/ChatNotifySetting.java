/*
 * Sends a notification setting change under module tag "yxcht/setp", building its parameters from
 * the BalanceTransferRequest model through RtpRidRequest.buildSet. When the base class delivers
 * the event, the response is passed to the packet handler's sendNotify.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceTransferRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.request.room.RtpRidRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxcht/setp")
public final class ChatNotifySetting extends BaseLoggedInApi {

    private final BalanceTransferRequest model;

    public ChatNotifySetting(MessageListener listener, BalanceTransferRequest model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.sendNotify(response);
    }

    public Task buildChatNotifyRequest() {
        // Uses buildSet, while ChatSetting on the same module tag uses buildCancel.
        return setListener(RtpRidRequest.buildSet(model));
    }

}
