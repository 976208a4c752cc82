/*
 * Sends a LabeledNumber through PasswordEmailParams on a logged-in call. It hands the reply, a
 * RoomHolder built from that same request, to the chat packet handler. handleEvent casts the
 * response field, so it relies on the RoomHolder set in createResponse.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.LabeledNumber;
import com.lanvevo.f.o.a.b.b.a.state.RoomHolder;
import com.lanvevo.f.o.a.b.f.settings.PasswordEmailParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/bindpas")
public final class BindPasswordTask extends BaseLoggedInApi {
    private final LabeledNumber request;

    public BindPasswordTask(MessageListener messageListener, LabeledNumber request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new RoomHolder(request);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast must match the type from createResponse, and changing one without the other
        // throws ClassCastException. The static type also picks which visit overload runs.
        handler.visit((RoomHolder)response);
    }

    public Task execute() {
        // The converted params go to setListener as an object, not a string.
        return setListener(PasswordEmailParams.toRequest(request));
    }
}
