/*
 * Clears a conversation across three stores supplied by subclasses. It removes the keys that the
 * record store's getMemberIds returns and deletes each SCREENSHOT_TAKEN event in the session's
 * listed messages from the message cache and the record store. It drops the session's list entry
 * only if either step found something. The getters are called afresh on each use. addRecords and
 * storeFlagged each remove keys or ids from the record store on their own.
 */
package com.lanvevo.chat.sync.base;

import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.base2.ConversationStore;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.call.history.CallEvent;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.ids.ModelIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractChatSync extends ClockBase {
    public final void clearChat(long sessionId) {
        clearMessages(sessionId,-1);
    }

    public final void clearMessages(long sessionId, long messageId){
        // Both results are stored before the test on purpose: folding them into one || would skip
        // the screenshot sweep whenever records were removed.
        boolean recordsRemoved =removeRecords(sessionId,messageId);
        boolean flaggedRemoved =sweepScreenshots(sessionId);
        if(recordsRemoved||flaggedRemoved){
            getMessageStore().removeEntry(sessionId);
        }
    }

    public final void addRecords(long sessionId, List<String> accounts){
        if(accounts!=null&&accounts.size()>0){
            // copyOf drops duplicates, so [a, b, a] becomes {a, b}; Guava throws
            // NullPointerException if the list holds a null.
            ImmutableSet<String> idSet= ImmutableSet.copyOf(accounts);
            if(!idSet.isEmpty()){
                getRecordStore().removeMessageKeys(sessionId,idSet);
            }
        }
    }

    protected final void storeFlagged(long sessionId, List<CallEvent> messages){
        if(!messages.isEmpty()){
            ImmutableSet<Long> ids= ModelIds.toIdSet(messages);
            getRecordStore().removeMessageIds(sessionId,ids);
        }
    }

    private boolean removeRecords(long sessionId, long sequence){
        ConversationStore recordStore =getRecordStore();
        final ImmutableSet<String> invisibleUserIds =recordStore.getMemberIds(sessionId,sequence);
        // saveNamesAlt runs even when the set is empty; only the key removal and the true result
        // depend on finding ids.
        recordStore.saveNamesAlt(sessionId,invisibleUserIds);
        if(!invisibleUserIds.isEmpty()){
            recordStore.removeMessageKeys(sessionId,invisibleUserIds);
            return true;
        }
        return false;
    }

    private List<CallEvent> filterScreenshots(List<CallEvent> messages) {
        final List<CallEvent> matched = new ArrayList<CallEvent>();
        if(!messages.isEmpty()){
            for(CallEvent i : messages) {
                if(i.getEventType() == CallEvent.EventType.SCREENSHOT_TAKEN) {
                    matched.add(i);
                }
            }
        }
        return matched;
    }

    private Set<Long> collectIds(final List<CallEvent> messages) {
        final Set<Long> idSet = new HashSet<Long>();
        idSet.addAll(ModelIds.toIdSet(filterScreenshots(messages)));
        return idSet;
    }

    private boolean sweepScreenshots(final long sessionId){
        final long ownerId = getCurrentId();
        final List<CallEvent> screenshotMessages = new ArrayList<CallEvent>();
        // The message list is read once and reused by both passes below. The result is true only
        // if the list held at least one SCREENSHOT_TAKEN event: ids 7 and 9 among five messages
        // give the set {7, 9} and true.
        final List<CallEvent> sessionMessages = getChatStore().listMessages(ownerId,sessionId);
        screenshotMessages.addAll(filterScreenshots(sessionMessages));
        storeFlagged(sessionId,screenshotMessages);
        getChatStore().removeMessages(ownerId,sessionId,ModelIds.toIdSet(screenshotMessages));
        final Set<Long> flagged =collectIds(sessionMessages);
        getRecordStore().removeMessageIdSet(sessionId,flagged);
        getChatStore().removeMessages(ownerId,sessionId,flagged);
        return !flagged.isEmpty();
    }

    protected abstract ConversationStore getRecordStore();
    protected abstract MessageCacheBase getChatStore();
    protected abstract EntryStore getMessageStore();
}
