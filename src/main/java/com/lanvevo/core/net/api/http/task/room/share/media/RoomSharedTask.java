/*
 * Runs a request built by RidPnRmidRequest from the BalanceRecord model and fills
 * ShareTaskAltBase's ChatGroupList with MediaListParser. On success, ShareTaskAltBase converts the
 * groups, writes them to SessionSyncPrimary and dispatches the list. Only the request, the parser
 * and the store differ from ProfileSharedTask.
 */
package com.lanvevo.core.net.api.http.task.room.share.media;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.room.role.RidPnRmidRequest;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.parse.user.media.MediaListParser;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncBase;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncPrimary;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/getsharmed")
public final class RoomSharedTask extends ShareTaskAltBase {

    public RoomSharedTask(MessageListener messageListener, BalanceRecord source) {
        super(messageListener, source);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // A fresh parser instance is created per call, so none is kept between responses.
        new MediaListParser().parseInto(response, getGroupList());
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // Visits the same ChatGroupList that parseBody filled.
        handler.visit(getGroupList());
    }

    public Task buildRequest() {
        // getModel supplies the BalanceRecord given to the constructor.
        return setListener(RidPnRmidRequest.build(getModel()));
    }

    @Override
    SessionSyncBase getSessionStore() {
        // Routes sendResult's delete and save to the primary session store.
        return SessionSyncPrimary.getInstance();
    }
}
