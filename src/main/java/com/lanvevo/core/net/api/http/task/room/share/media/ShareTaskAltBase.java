/*
 * Package-private base for the media tasks in this package, mirroring ShareTaskBase but working
 * with a ChatGroupList and a session store. On a successful reply it clears the subclass's session
 * store for the record when the reply is a first page. It then saves the groups after MediaMapper
 * has converted them, and dispatches the list through ContactSyncHandler. Subclasses supply only
 * the parser, the request and the store.
 */
package com.lanvevo.core.net.api.http.task.room.share.media;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.d.b.a.message.attachment.MediaMapper;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatGroupList;
import com.lanvevo.f.o.a.b.c.room.share.ShareBase;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

abstract class ShareTaskAltBase extends ShareBase {

    ShareTaskAltBase(MessageListener messageListener, BalanceRecord source) {
        super(messageListener, source);
    }

    @Override
    protected final void createResponse() {
        // Final so that getGroupList's cast always holds.
        response = new ChatGroupList(getModel());
    }

    protected final ChatGroupList getGroupList() {
        // Every cast here relies on createResponse, which is final, having set the field.
        return (ChatGroupList) response;
    }

    @Override
    protected final void onResponseReady(BaseMessage response) {
        // The success check is on the message passed in, but the stored groups come from this
        // task's own holder through getGroupList.
        if (response.isSuccess()) {
            sendResult(getGroupList());
        }
    }

    private void sendResult(ChatGroupList response) {
        // The record id keys both calls. Example: a first-page reply for record 7 calls
        // deleteSessions(7) and then saveSessions(7, mapped groups); a later page skips the
        // delete.
        long shareId = response.getSource().getRecordId();
        // Drops the stored entries first when the source asks for it
        if (response.getSource().isFirstPage()) {
            getSessionStore().deleteSessions(shareId);
        }
        // The groups are converted through MediaMapper before they are stored. Dispatch then
        // follows the write.
        getSessionStore().saveSessions(shareId, MediaMapper.toEntities(response.getGroups()));
        ContactSyncHandler.getInstance().dispatch(response);
    }

    @Override
    protected BaseMessage getResponse() {
        // Returns the response field typed as the holder, so callers get the same ChatGroupList
        // that was parsed.
        return getGroupList();
    }

    /**
     * Called twice for a first page, once for the delete and once for the save, so it should
     * return the same store each time.
     */
    abstract SessionSyncBase getSessionStore();

}
