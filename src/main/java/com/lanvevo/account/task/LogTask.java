/*
 * Logs in with the credentials in a TaggedAction. buildRequest picks the send path and records
 * keepLogged; createResponse wraps the same action in a ChatRoomState that AccountLoader fills
 * from the reply body. fillResponse copies keepLogged into that state, and handleEvent delivers it
 * to the packet handler.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.state.ChatRoomState;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.loaders.AccountLoader;
import com.lanvevo.f.o.a.b.f.settings.LoginParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/log")
public final class LogTask extends BaseLoggedInApi {
    /**
     * Set in buildRequest before the request is sent; fillResponse later copies it into the
     * response.
     */
    private boolean keepLogged;
    /**
     * Login input, used both for the request parameters and for the response object.
     */
    private final TaggedAction logInfo;

    public LogTask(MessageListener messageListener, TaggedAction taggedAction) {
        super(messageListener);
        this.logInfo = taggedAction;
    }

    @Override
    protected void createResponse() {
        this.response = new ChatRoomState(this.logInfo);
    }

    @Override
    protected void parseBody(String rawMessage) throws BankJsonException {
        AccountLoader.load(rawMessage, (ChatRoomState) this.response);
    }

    /**
     * Relies on buildRequest having run first; if it has not, keepLogged still holds its default
     * value of false.
     */
    @Override
    protected void fillResponse() {
        ((ChatRoomState) this.response).setEnabled(this.keepLogged);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((ChatRoomState) this.response);
    }

    public Task buildRequest() {
        // Token logins and password logins go through executeUnchecked and clear keepLogged; every
        // other login uses execute and sets it.
        if (this.logInfo.hasLabel() || this.logInfo.hasPassword()) {
            this.keepLogged = false;
            return executeUnchecked(LoginParams.toRequest(this.logInfo));
        }
        this.keepLogged = true;
        return setListener(LoginParams.toRequest(this.logInfo));
    }
}
