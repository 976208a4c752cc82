/*
 * Fetches share records for a room under module tag "yxroom/getsharf", with parameters built by
 * RidPnRfidRequest from the BalanceRecord model. ContactListParser fills the shared
 * ChatMessageList from the body. On success the base class stores the messages in the primary sync
 * store and hands them to contact sync, and handleEvent sends the same list to the message event
 * dispatcher.
 */
package com.lanvevo.f.o.a.b.c.room.share.request;

import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncBase;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncPrimary;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.parse.user.contact.ContactListParser;
import com.lanvevo.request.room.role.RidPnRfidRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/getsharf")
public final class RoomShareRequest extends ShareRequestBase {

    public RoomShareRequest(MessageListener listener, BalanceRecord model) {
        super(listener, model);
    }

    @Override
    MessageSyncBase getMessageStore() {
        // This routes the base class's delete and save calls to the primary store, whereas
        // PrivateRoomShareRequest uses the secondary store.
        return getPrimaryStore();
    }

    MessageSyncPrimary getPrimaryStore() {
        return MessageSyncPrimary.getInstance();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Parses into the list that createResponse made, so the parser and every later step share
        // one object.
        new ContactListParser().parseInto(body, getMessageList());
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        MessageEventDispatcher.getInstance().dispatch(getMessageList());
    }

    public Task buildRequest() {
        return setListener(RidPnRfidRequest.build(getModel()));
    }

}
