/*
 * Sends a NamedModel, converted by CcMidParams, through executeUnchecked and passes the uncast
 * reply to the handler's verifyCodeCheck. No reply object is built here.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.CcMidParams;
import com.alsara.corefeatures.request.value.NamedModel;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/vercwnlg")
public final class VerifyCodeCheckTask extends BaseLoggedInApi {

    private final NamedModel request;

    public VerifyCodeCheckTask(MessageListener messageListener, NamedModel request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.verifyCodeCheck(response);
    }

    public Task buildRequest() {
        // Uses executeUnchecked, as SendRcMailNoLogTask does, instead of setListener.
        return executeUnchecked(CcMidParams.toCcMidParams(request));
    }

}
