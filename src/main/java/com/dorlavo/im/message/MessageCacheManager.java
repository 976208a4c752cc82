/*
 * Holds three lookup tables keyed by message id, for message batches, member batches and session
 * bundles, behind a lazily created instance shared by the whole process. Each table pairs a get,
 * which returns null for an absent id, with a has check that tells absence apart from a stored
 * null. clear disables the held listener registration.
 */
package com.dorlavo.im.message;

import com.lanvevo.app.MemberBatch;
import com.lanvevo.app.MessageBatch;
import com.lanvevo.chat.session.SessionBundle;
import com.dorlavo.im.proxy.ListenerRegistration;

import java.util.HashMap;
import java.util.Map;

public class MessageCacheManager {

    private final ListenerRegistration store = new ListenerRegistration();
    private Map<Long, MessageBatch> messageMap = new HashMap<>();
    private Map<Long, MemberBatch> infoMap = new HashMap<>();
    private Map<Long, SessionBundle> extraMap = new HashMap<>();

    public MessageBatch getMessage(long messageId) {
        return messageMap.get(messageId);
    }

    public boolean hasMessage(long messageId) {
        return messageMap.containsKey(messageId);
    }

    public MemberBatch getInfo(long messageId) {
        return infoMap.get(messageId);
    }

    public boolean hasInfo(long messageId) {
        return infoMap.containsKey(messageId);
    }


    public SessionBundle getExtra(long messageId) {
        return extraMap.get(messageId);
    }

    public boolean hasExtra(long messageId) {
        return extraMap.containsKey(messageId);
    }

    protected void onInit() {
    }


    protected void clear() {
        store.disable();
    }

    public static MessageCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * runs that construction only once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final MessageCacheManager instance = new MessageCacheManager();
    }
}
