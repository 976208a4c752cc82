/*
 * Sends a cancel request under module tag "yxcht/setp", the same tag ChatNotifySetting uses, with
 * parameters built by RtpRidRequest.buildCancel from the BalanceTransferResult model. When the
 * base class delivers the event, the response goes to the packet handler's sendSetting.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceTransferResult;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.request.room.RtpRidRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxcht/setp")
public final class ChatSetting extends BaseLoggedInApi {

    private final BalanceTransferResult model;

    public ChatSetting(MessageListener listener, BalanceTransferResult model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The response is passed on without a cast.
        handler.sendSetting(response);
    }

    public Task buildChatSettingRequest() {
        return setListener(RtpRidRequest.buildCancel(model));
    }

}
