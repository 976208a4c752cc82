/*
 * Singleton SyncRunner that drains SecuredChatManager's four pending-event lists, each through a
 * task chosen here. The base runAll calls getManager and the four raw-typed new…Task hooks. Each
 * hook forwards its list to a typed build method, which wraps the list with a step delay of 50.
 * runAll adds nothing to the base, so unlike the other two runners no range-event pass follows.
 */
package com.lanvevo.f.a.e.sync;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.SecuredChatManager;
import com.lanvevo.f.a.e.sync.task.ContactBaseTask;
import com.lanvevo.f.a.e.sync.task.ConversationQueueTask;
import com.lanvevo.f.a.e.sync.task.FileRoute;
import com.lanvevo.f.a.e.sync.task.GroupQueueTask;
import com.lanvevo.f.a.e.sync.task.MessageTask;
import com.lanvevo.f.a.e.sync.task.QueueTask;
import com.lanvevo.f.a.e.sync.task.UpdateConversationTask;
import com.lanvevo.f.a.e.sync.task.VoiceRoute;
import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;

import java.util.List;

public final class ContactSyncRunner extends SyncRunner {

    private ContactSyncRunner() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * built lazily, and only once, by the JVM's class initialization.
     */
    private static class InstanceHolder {
        private static final ContactSyncRunner INSTANCE = new ContactSyncRunner();
    }

    public static ContactSyncRunner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void runAll() {
        super.runAll();
    }

    protected UpdateConversationTask buildConversationTask(List<VersionedValue<GroupMemberEvent>> events) {
        // 50 becomes the delay QueueTask passes to TaskDispatcher.postDelayed between items: a
        // list of three sends one item now and two later.
        return new UpdateConversationTask(50, events);
    }

    protected MessageTask buildFriendTask(List<VersionedValue<GroupEvent>> events) {
        return new MessageTask(50, events);
    }

    protected VoiceRoute buildGroupTask(List<VersionedValue<GroupNoticeEvent>> events) {
        return new VoiceRoute(50, events);
    }

    protected FileRoute buildContactTask(List<VersionedValue<MessageEvent>> events) {
        return new FileRoute(50, events);
    }

    SecuredChatManager getChatManager() {
        return SecuredChatManager.getInstance();
    }

    /**
     * The base runner reads all four event lists through this, so they all come from
     * SecuredChatManager.
     */
    @Override
    ChatMessageManager getManager() {
        return getChatManager();
    }

    @Override
    protected ConversationQueueTask newConversationTask(List events) {
        return buildConversationTask(events);
    }

    @Override
    protected QueueTask newFriendTask(List events) {
        return buildFriendTask(events);
    }

    @Override
    protected GroupQueueTask newGroupTask(List events) {
        return buildGroupTask(events);
    }

    @Override
    protected ContactBaseTask newContactTask(List events) {
        return buildContactTask(events);
    }
}
