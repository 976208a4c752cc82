/*
 * Package-private base for the link tasks in this package. It fixes the response holder as a
 * ChatContactList built from the model. On a successful reply it writes the holder's contacts into
 * the store that the subclass's getGroupStore picks, then dispatches the list through
 * ContactSyncHandler. Subclasses supply the parser, the request and the store, while the final
 * methods keep the holder and the storing order the same for each.
 */
package com.lanvevo.core.net.api.http.task.room.share.link;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatContactList;
import com.lanvevo.f.o.a.b.c.room.share.ShareBase;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

abstract class ShareTaskBase extends ShareBase {

    ShareTaskBase(MessageListener messageListener, BalanceRecord source) {
        super(messageListener, source);
    }

    @Override
    protected final void createResponse() {
        // Final so that getContactList's cast can never fail for a subclass.
        response = new ChatContactList(getModel());
    }

    protected final ChatContactList getContactList() {
        return (ChatContactList) response;
    }

    @Override
    protected final void onResponseReady(BaseMessage response) {
        // The success check uses the message passed in, while the data that gets stored comes from
        // this task's own holder through getContactList.
        if (response.isSuccess()) {
            sendResult(getContactList());
        }
    }

    private void sendResult(ChatContactList response) {
        // The record id keys both the delete and the save. Example: a first-page reply for record
        // 42 calls deleteGroups(42) and then saveGroups(42, contacts); a later page skips the
        // delete and only calls saveGroups(42, contacts).
        long shareId = response.getSource().getRecordId();
        // Drops the stored entries first when the source asks for it
        if (response.getSource().isFirstPage()) {
            getGroupStore().deleteGroups(shareId);
        }
        getGroupStore().saveGroups(shareId, getContactList().getContacts());
        // Dispatch comes after the store write, so receivers get the list only once saveGroups has
        // returned.
        ContactSyncHandler.getInstance().dispatch(response);
    }

    @Override
    protected BaseMessage getResponse() {
        // Returns the same object as the response field, typed as the holder.
        return getContactList();
    }

    /**
     * Called twice per first-page result, once for the delete and once for the save, so an
     * implementation should return the same store each time.
     */
    abstract GroupSyncBase getGroupStore();

}
