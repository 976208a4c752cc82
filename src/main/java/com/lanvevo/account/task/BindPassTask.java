/*
 * Wraps a CodeHolder for a logged-in call. buildRequest converts it with CodeParams and passes the
 * result to setListener, and createResponse builds the reply object from the same holder.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.CodeHolder;
import com.lanvevo.f.o.a.b.b.a.state.CodeMessage;
import com.lanvevo.f.o.a.b.f.settings.CodeParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Task for "yxbind/bindpass". The reply is a CodeMessage, and no handler event is raised for
 * it.
 */
@ModuleTag(value = "yxbind/bindpass")
public final class BindPassTask extends BaseLoggedInApi {
    /**
     * Shared by createResponse and buildRequest, so the reply and the sent params both come from
     * one CodeHolder.
     */
    private final CodeHolder request;

    public BindPassTask(MessageListener messageListener, CodeHolder request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new CodeMessage(request);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }

    public Task buildRequest() {
        // This converter is CodeParams.toCodeParams; NumberCodeTask uses CodeParams.toRequest for
        // its own request type.
        return setListener(CodeParams.toCodeParams(request));
    }
}
