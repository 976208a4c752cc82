/*
 * Sends a logout for one device identified by a TextValue, with parameters built by DuuidParams.
 * The reply is held in a MessageReader created around the same value and handed to the packet
 * handler. It shares the "yxuser/outdev" module tag with LogoutDeviceTask, which sends that module
 * with no parameters.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.chat.MessageReader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.DuuidParams;
import com.alsara.corefeatures.request.value.TextValue;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/outdev")
public final class LogoutDeviceRecordTask extends BaseLoggedInApi {
    private final TextValue deviceInfo;

    public LogoutDeviceRecordTask(MessageListener messageListener, TextValue textValue) {
        super(messageListener);
        this.deviceInfo = textValue;
    }

    @Override
    protected void createResponse() {
        this.response = new MessageReader(this.deviceInfo);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((MessageReader) this.response);
    }

    public Task buildRequest() {
        return setListener(DuuidParams.toRequest(this.deviceInfo));
    }
}
