/*
 * Runs a request built by FuidPnPrlidRequest from the BalanceRecord model and fills
 * ShareTaskBase's ChatContactList with LinkDetailParser. On success, ShareTaskBase writes the
 * contacts to GroupSyncSecondary and dispatches them. This class only picks the request, the
 * parser and the store; ShareTaskBase's final methods fix the holder type and the storing
 * sequence.
 */
package com.lanvevo.core.net.api.http.task.room.share.link;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.room.role.FuidPnPrlidRequest;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.parse.user.link.LinkDetailParser;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncBase;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncSecondary;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxprirm/getsharlin")
public final class ProfileShareTask extends ShareTaskBase {

    public ProfileShareTask(MessageListener messageListener, BalanceRecord source) {
        super(messageListener, source);
    }

    @Override
    protected void parseBody(String response) throws BankJsonException {
        // A new parser instance is created on every call, so no parser object is shared between
        // responses.
        new LinkDetailParser().parseInto(response, getContactList());
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // Visits the same ChatContactList that parseBody filled.
        handler.visit(getContactList());
    }

    public Task buildRequest() {
        // getModel supplies the BalanceRecord given to the constructor.
        return setListener(FuidPnPrlidRequest.build(getModel()));
    }

    @Override
    GroupSyncBase getGroupStore() {
        // This choice sends the delete and save in ShareTaskBase.sendResult to the secondary
        // store; RoomShareTask uses the primary one.
        return getGroupSyncSecondary();
    }

    /**
     * Typed narrower than getGroupStore, so callers get GroupSyncSecondary without a cast.
     */
    GroupSyncSecondary getGroupSyncSecondary() {
        return GroupSyncSecondary.getInstance();
    }
}
