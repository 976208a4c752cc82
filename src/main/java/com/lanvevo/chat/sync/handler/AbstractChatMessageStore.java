/*
 * Forwards each call to the BaseSessionStore returned by the subclass's getStore, always passing
 * getCurrentId() as the first argument so every read and write is scoped to that id. getBackend
 * hands the same store to MultiValueStore, and the message handlers in this package build entries
 * and write them through putEntry.
 */
package com.lanvevo.chat.sync.handler;

import com.google.common.base.Optional;
import com.lanvevo.chat.data.store.session.BaseSessionStore;
import com.alsara.corefeatures.cache.DualStore;
import com.alsara.corefeatures.chat.entity.message.record.RoomCursorRange;
import com.alsara.corefeatures.multistore.MultiValueStore;
import com.alsara.corefeatures.notice.entry.UserIdentity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractChatMessageStore extends MultiValueStore{
    @Override protected DualStore getBackend() { return getStore(); }

    public final Optional<RoomCursorRange> findMessage(){
        // Only getCurrentId() is passed; no session id is taken, so the lookup is for the current
        // id alone.
        return getStore().getSessionById(this.getCurrentId());
    }

    /**
     * Drops the session's pending range: nothing is left to pull for it.
     */
    public final void markComplete(long sessionId){
        getStore().deleteSessionRecord(getCurrentId(), sessionId);
    }

    public final void removeMessage(long messageId){
        getStore().removeItem(getCurrentId(),messageId);
    }

    public final Set<Long> findIdsByKey(long sessionId, String key){
        return getStore().findIdsByKey(getCurrentId(),sessionId,key);
    }

    public final Set<Long> findIdsByKeyAndTime(long sessionId, String key, long time){
        // The time argument goes into the store's findIdsByKeyAndId in the id position.
        return getStore().findIdsByKeyAndId(getCurrentId(),sessionId,key,time);
    }

    public final void saveMessages(Map<Long,List<UserIdentity>> contactsByTime){
        getStore().saveSessionItems(getCurrentId(),contactsByTime);
    }

    public final void updateStatus(long sessionId, long messageId, long status){
        getStore().saveNewSessionEntry(getCurrentId(),sessionId,messageId,status);
    }

    /**
     * Package-private, so only handlers in this package can write single entries.
     */
    final void putEntry(long sessionId , UserIdentity userIdentity){
        getStore().saveSessionItem(getCurrentId(),sessionId,userIdentity);
    }

    protected abstract BaseSessionStore getStore();
}
