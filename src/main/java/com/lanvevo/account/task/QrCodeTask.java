/*
 * Fetches a QR code with a parameterless query. TokenLoader parses the reply body into a
 * RangeInfo; onResponseReady then passes it to ProfileSettingsSync.handleReorderEvent, and
 * handleEvent hands the same object to the packet handler.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.loaders.TokenLoader;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/getqrc")
public final class QrCodeTask extends BaseLoggedInApi {
    public QrCodeTask(MessageListener messageListener) {
        super(messageListener);
    }

    @Override
    protected void createResponse() {
        // Builds a new RangeInfo with no constructor argument, since this task takes no request
        // input to carry into the response.
        this.response = new RangeInfo();
    }

    @Override
    protected void parseBody(String rawMessage) throws BankJsonException {
        TokenLoader.load(rawMessage, (RangeInfo) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage baseMessage) {
        // Makes no isSuccess check, so ProfileSettingsSync receives the RangeInfo whether or not
        // the request succeeded.
        ProfileSettingsSync.getInstance().handleReorderEvent((RangeInfo) baseMessage);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((RangeInfo) this.response);
    }

    public Task getRequest() {
        return buildQuery();
    }
}
