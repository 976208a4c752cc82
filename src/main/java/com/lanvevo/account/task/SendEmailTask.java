/*
 * Sends the "yxbind/sendemail" request with parameters that AdParams.toAdParams builds from a
 * PhoneNumberHolder, and holds the reply in an AdHolder wrapping the same holder. No body parser
 * is overridden, so nothing in this class fills the AdHolder from the reply body.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.state.AdHolder;
import com.lanvevo.f.o.a.b.b.b.entity.PhoneNumberHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.AdParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxbind/sendemail")
public final class SendEmailTask extends BaseLoggedInApi {
    /**
     * Request input, passed both to the AdHolder in createResponse and to AdParams in
     * buildRequest.
     */
    private final PhoneNumberHolder emailInfo;

    public SendEmailTask(MessageListener messageListener, PhoneNumberHolder phoneNumberHolder) {
        super(messageListener);
        this.emailInfo = phoneNumberHolder;
    }

    @Override
    protected void createResponse() {
        this.response = new AdHolder(this.emailInfo);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }

    public Task buildRequest() {
        return setListener(AdParams.toAdParams(this.emailInfo));
    }
}
