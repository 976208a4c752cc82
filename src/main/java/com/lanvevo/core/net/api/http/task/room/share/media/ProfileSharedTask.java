/*
 * Runs a request built by FuidPnPrmidRequest from the BalanceRecord model and fills
 * ShareTaskAltBase's ChatGroupList with MediaDetailParser. On success, ShareTaskAltBase converts
 * the groups, writes them to SessionSyncSecondary and dispatches the list. This class only picks
 * the request, the parser and the store.
 */
package com.lanvevo.core.net.api.http.task.room.share.media;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.room.role.FuidPnPrmidRequest;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.parse.user.media.MediaDetailParser;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncBase;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncSecondary;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxprirm/getsharmed")
public final class ProfileSharedTask extends ShareTaskAltBase {

    public ProfileSharedTask(MessageListener messageListener, BalanceRecord source) {
        super(messageListener, source);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // A new parser instance is created for each body.
        new MediaDetailParser().parseInto(response, getGroupList());
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // Visits the same ChatGroupList that parseBody filled.
        handler.visit(getGroupList());
    }

    public Task buildRequest() {
        // getModel supplies the BalanceRecord given to the constructor.
        return setListener(FuidPnPrmidRequest.build(getModel()));
    }

    @Override
    SessionSyncBase getSessionStore() {
        // Sends sendResult's delete and save to the secondary session store; RoomSharedTask uses
        // the primary one.
        return SessionSyncSecondary.getInstance();
    }
}
