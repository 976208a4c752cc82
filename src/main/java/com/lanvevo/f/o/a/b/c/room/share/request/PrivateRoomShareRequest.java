/*
 * Fetches share records for a private room under module tag "yxprirm/getsharf", with parameters
 * built by FuidPnPrfidRequest from the BalanceRecord model. ContactDetailParser fills the shared
 * ChatMessageList from the body. On success the base class stores the messages in the secondary
 * sync store and hands them to contact sync, and handleEvent sends the same list to the chat room
 * event dispatcher.
 */
package com.lanvevo.f.o.a.b.c.room.share.request;

import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncBase;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncSecondary;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.parse.user.contact.ContactDetailParser;
import com.lanvevo.request.room.role.FuidPnPrfidRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxprirm/getsharf")
public final class PrivateRoomShareRequest extends ShareRequestBase {

    public PrivateRoomShareRequest(MessageListener listener, BalanceRecord model) {
        super(listener, model);
    }

    @Override
    MessageSyncBase getMessageStore() {
        // This routes the base class's delete and save calls to the secondary store, whereas
        // RoomShareRequest uses the primary store.
        return getSecondaryStore();
    }

    MessageSyncSecondary getSecondaryStore() {
        return MessageSyncSecondary.getInstance();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Parses into the list that createResponse made, so the parser and every later step share
        // one object.
        new ContactDetailParser().parseInto(body, getMessageList());
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        ChatRoomEventDispatcher.getInstance().dispatch(getMessageList());
    }

    public Task buildRequest() {
        return setListener(FuidPnPrfidRequest.build(getModel()));
    }

}
