/*
 * ConversationQueueTask whose ChannelListRequests go out through a TextSender. The base calls
 * createProcessor for every item, so each item is sent by a new sender instance.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseTextSender;
import com.lanvevo.feature.manager.chat2.sender.TextSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;

import java.util.List;

public final class AddConversationTask extends ConversationQueueTask {

    public AddConversationTask(int delay, List<VersionedValue<GroupMemberEvent>> events) {
        super(delay, events);
    }

    TextSender newProcessor() {
        return new TextSender();
    }

    @Override
    BaseTextSender createProcessor() {
        return newProcessor();
    }
}
