/*
 * Pushes edited profile settings to the server. createRequest builds the parameters from the
 * ProfileSettings through SettingsParams, and createResponse wraps the same settings in a
 * KeyHolder. When the reply arrives, onResponseReady forwards it to ProfileSettingsSync, and
 * handleEvent passes the KeyHolder to the packet handler.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.state.KeyHolder;
import com.lanvevo.f.o.a.b.b.b.entity.ProfileSettings;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.SettingsParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/edset")
public final class EditSettingsTask extends BaseLoggedInApi {
    private final ProfileSettings settings;

    public EditSettingsTask(MessageListener messageListener, ProfileSettings profileSettings) {
        super(messageListener);
        this.settings = profileSettings;
    }

    @Override
    protected void createResponse() {
        this.response = new KeyHolder(this.settings);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Unlike BlacklistTask, this makes no isSuccess check, so ProfileSettingsSync receives
        // failed replies as well.
        ProfileSettingsSync.getInstance().onReceipt((KeyHolder) message);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((KeyHolder) this.response);
    }

    public Task createRequest() {
        return setListener(SettingsParams.toRequest(this.settings));
    }
}
