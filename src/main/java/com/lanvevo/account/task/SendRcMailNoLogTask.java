/*
 * Sends a ModelHolder, converted by UserIdParams, through executeUnchecked. EmailLoader parses the
 * reply into a DraftContent built from the same holder, which is then given to the chat packet
 * handler. createResponse, parseBody and handleEvent all rely on response being that DraftContent.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.a.state.DraftContent;
import com.lanvevo.f.o.a.b.f.settings.UserIdParams;
import com.lanvevo.f.o.a.b.d.loaders.EmailLoader;
import com.alsara.corefeatures.request.value.ModelHolder;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/sendrcmailnolog")
public final class SendRcMailNoLogTask extends BaseLoggedInApi {

    private final ModelHolder request;

    public SendRcMailNoLogTask(MessageListener messageListener, ModelHolder request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new DraftContent(request);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast holds only while createResponse assigns a DraftContent.
        EmailLoader.load(body, (DraftContent)response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((DraftContent)response);
    }

    public Task buildRequest() {
        // Most tasks here call setListener, but this one goes through executeUnchecked, as
        // VerifyCodeCheckTask does.
        return executeUnchecked(UserIdParams.toUserIdParams(request));
    }
}
