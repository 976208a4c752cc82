/*
 * Runs a request built by RidPnRlidRequest from the BalanceRecord model and fills ShareTaskBase's
 * ChatContactList with LinkListParser. On success, ShareTaskBase writes the contacts to
 * GroupSyncPrimary and dispatches them. Only the request, the parser and the store differ from
 * ProfileShareTask; the holder and the storing steps come from ShareTaskBase.
 */
package com.lanvevo.core.net.api.http.task.room.share.link;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.room.role.RidPnRlidRequest;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.parse.user.link.LinkListParser;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncBase;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncPrimary;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/getsharlin")
public final class RoomShareTask extends ShareTaskBase {

    public RoomShareTask(MessageListener messageListener, BalanceRecord source) {
        super(messageListener, source);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // A fresh parser instance is created for each body, so none is kept between calls.
        new LinkListParser().parseInto(response, getContactList());
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // Visits the same ChatContactList that parseBody filled.
        handler.visit(getContactList());
    }

    public Task buildRequest() {
        // getModel supplies the BalanceRecord given to the constructor.
        return setListener(RidPnRlidRequest.build(getModel()));
    }

    @Override
    GroupSyncBase getGroupStore() {
        // Routes sendResult's delete and save to the primary group store.
        return getGroupSyncPrimary();
    }

    /**
     * Kept separate from getGroupStore and typed narrower, so callers get GroupSyncPrimary
     * without a cast.
     */
    GroupSyncPrimary getGroupSyncPrimary() {
        return GroupSyncPrimary.getInstance();
    }
}
