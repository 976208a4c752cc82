/*
 * Registers a new account from an ExtraAction. buildRequest builds the parameters through
 * HeaderParams and sends them with executeUnchecked, the path LogTask uses for token and password
 * logins. SettingsLoader parses the reply into a ChatSessionState that wraps the same action, and
 * handleEvent delivers it to the packet handler.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.state.ChatSessionState;
import com.lanvevo.f.o.a.b.b.b.action.ExtraAction;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.loaders.SettingsLoader;
import com.lanvevo.f.o.a.b.f.settings.HeaderParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/regst")
public final class RegisterTask extends BaseLoggedInApi {
    private final ExtraAction registerInfo;

    public RegisterTask(MessageListener messageListener, ExtraAction extraAction) {
        super(messageListener);
        this.registerInfo = extraAction;
    }

    @Override
    protected void createResponse() {
        this.response = new ChatSessionState(this.registerInfo);
    }

    @Override
    protected void parseBody(String rawMessage) throws BankJsonException {
        SettingsLoader.load(rawMessage, (ChatSessionState) this.response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((ChatSessionState) this.response);
    }

    public Task buildRequest() {
        return executeUnchecked(HeaderParams.toRequest(this.registerInfo));
    }
}
