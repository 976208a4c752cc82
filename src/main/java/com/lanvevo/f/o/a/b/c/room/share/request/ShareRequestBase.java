/*
 * Handles the responses of the two room share requests. The response is a ChatMessageList built
 * from the model, and on success its messages are written to the store the subclass picks and then
 * passed to contact sync. createResponse and onResponseReady are final, so subclasses supply only
 * the parser, the event target and getMessageStore.
 */
package com.lanvevo.f.o.a.b.c.room.share.request;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.d.b.a.message.attachment.GroupMessageMapper;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncBase;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.c.room.share.ShareBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

abstract class ShareRequestBase extends ShareBase {

    ShareRequestBase(MessageListener listener, BalanceRecord model) {
        super(listener, model);
    }

    @Override
    protected BaseMessage getResponse() {
        // Returns the same object as response, typed through getMessageList.
        return getMessageList();
    }

    @Override
    protected final void createResponse() {
        response = new ChatMessageList(getModel());
    }

    protected final ChatMessageList getMessageList() {
        return (ChatMessageList) response;
    }

    @Override
    protected final void onResponseReady(BaseMessage message) {
        if (message.isSuccess()) {
            // Storing comes before notifying, so contact sync runs after the messages are saved. A
            // failed response does neither.
            storeMessages();
            notifyMessages();
        }
    }

    private void storeMessages() {
        long chatRoomId = getModel().getRecordId();
        MessageSyncBase messagePersistence = getMessageStore();
        // When the model carries no cursor (the first page), the room's stored messages are deleted
        // before the new ones are saved, so the fetched batch replaces them instead of adding to them.
        if (getModel().isFirstPage()) {
            messagePersistence.deleteMessages(chatRoomId);
        }
        // The messages are mapped to entities by GroupMessageMapper and saved under the record id,
        // which serves as the room id.
        messagePersistence.saveMessages(chatRoomId, GroupMessageMapper
                .toEntities(getMessageList().getMessages()));
    }

    private void notifyMessages() {
        ContactSyncHandler.getInstance().handleChatMessages(getMessageList());
    }

    /**
     * storeMessages calls this once per successful response to pick which sync store to delete
     * from and save to.
     */
    abstract MessageSyncBase getMessageStore();

}
