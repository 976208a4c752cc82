/*
 * Singleton SyncRunner over GroupChatManager that adds a fifth pass to the base four. runAll first
 * runs the base passes (recent messages, mentions, starred, conversations), then wraps
 * listRangeEvents in a FriendSyncTask. Each pass only starts its task: run handles the first item
 * at once and posts the rest. Later items from all five lists therefore interleave on the
 * dispatcher instead of draining one list after another. The raw-typed base hooks forward to typed
 * build methods that choose the task for each list, always with a delay of 50.
 */
package com.lanvevo.f.a.e.sync;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.chat2.GroupChatManager;
import com.lanvevo.f.a.e.sync.task.AddConversationTask;
import com.lanvevo.f.a.e.sync.task.ContactBaseTask;
import com.lanvevo.f.a.e.sync.task.ContactSyncTask;
import com.lanvevo.f.a.e.sync.task.ContactTask;
import com.lanvevo.f.a.e.sync.task.ConversationQueueTask;
import com.lanvevo.f.a.e.sync.task.FriendSyncTask;
import com.lanvevo.f.a.e.sync.task.GroupMemberTask;
import com.lanvevo.f.a.e.sync.task.GroupQueueTask;
import com.lanvevo.f.a.e.sync.task.QueueTask;
import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;

import java.util.List;

public final class ConversationSyncRunner extends SyncRunner {

    private ConversationSyncRunner() {
    }

    /**
     * Lazy holder: the instance is created once, when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final ConversationSyncRunner INSTANCE = new ConversationSyncRunner();
    }

    public static ConversationSyncRunner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void runAll() {
        super.runAll();
        // Starts after each base pass has sent only its first item; it does not wait for those
        // lists to drain.
        runRangeSync();
    }

    protected AddConversationTask buildConversationTask(List<VersionedValue<GroupMemberEvent>> events) {
        return new AddConversationTask(50, events);
    }

    protected GroupMemberTask buildFriendTask(List<VersionedValue<GroupEvent>> events) {
        return new GroupMemberTask(50, events);
    }

    protected ContactTask buildGroupTask(List<VersionedValue<GroupNoticeEvent>> events) {
        return new ContactTask(50, events);
    }

    protected ContactSyncTask buildContactTask(List<VersionedValue<MessageEvent>> events) {
        return new ContactSyncTask(50, events);
    }

    /**
     * Returns the concrete manager type so runRangeSync can call listRangeEvents; getManager hands
     * the same object to the base passes.
     */
    GroupChatManager getChatManager() {
        return GroupChatManager.getInstance();
    }

    private void runRangeSync() {
        // FriendSyncTask removes items from this list as it goes, so the list it receives must be
        // mutable.
        List<VersionedValue<RangeEvent>> events = getChatManager().listRangeEvents();
        new FriendSyncTask(50, events).run();
    }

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
