/*
 * Template for draining one chat manager's pending events. runAll reads four lists from getManager
 * and passes each to a task that a subclass builds through the matching new…Task hook. It then
 * calls run on that task. Since run only processes one item and posts the rest, runAll returns
 * before any list is drained.
 */
package com.lanvevo.f.a.e.sync;

import com.lanvevo.f.a.chat2.ChatMessageManager;
import com.lanvevo.f.a.e.sync.task.ContactBaseTask;
import com.lanvevo.f.a.e.sync.task.ConversationQueueTask;
import com.lanvevo.f.a.e.sync.task.GroupQueueTask;
import com.lanvevo.f.a.e.sync.task.QueueTask;
import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;

import java.util.List;

public abstract class SyncRunner {

    /**
     * 依次为管理器中每类待同步事件启动对应的队列任务
     */
    public void runAll() {
        // Passes run in conversation, contact, group, friend order, which differs from the hooks'
        // declaration order. Each pass sends one item before the next starts.
        runConversationSync();
        runContactSync();
        runGroupSync();
        runFriendSync();
    }

    private void runConversationSync() {
        // getManager is called anew for every pass; with three recent messages, one is sent here
        // and two follow at the task's delay.
        newConversationTask(getManager().listRecentMessages())
                .run();
    }

    abstract ChatMessageManager getManager();

    protected abstract ConversationQueueTask newConversationTask(List<VersionedValue<GroupMemberEvent>> events);

    private void runFriendSync() {
        newFriendTask(getManager().listConversations())
                .run();
    }

    protected abstract QueueTask newFriendTask(List<VersionedValue<GroupEvent>> events);

    private void runGroupSync() {
        newGroupTask(getManager().listStarred())
                .run();
    }

    /**
     * Unlike its sibling hooks this one is package-private, so only a subclass in this package can
     * implement it.
     */
    abstract GroupQueueTask newGroupTask(List<VersionedValue<GroupNoticeEvent>> events);

    private void runContactSync() {
        newContactTask(getManager().listMentions())
                .run();
    }

    protected abstract ContactBaseTask newContactTask(List<VersionedValue<MessageEvent>> events);
}
