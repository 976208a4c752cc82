/*
 * ConversationQueueTask variant that sends each ChannelListRequest through an ImageSender. The
 * base calls createProcessor for every item, so each item gets a newly built sender.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseTextSender;
import com.lanvevo.feature.manager.chat2.sender.ImageSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;

import java.util.List;

public final class RemoveConversationTask extends ConversationQueueTask {

    public RemoveConversationTask(int delay, List<VersionedValue<GroupMemberEvent>> events) {
        super(delay, events);
    }

    ImageSender newProcessor() {
        return new ImageSender();
    }

    @Override
    BaseTextSender createProcessor() {
        return newProcessor();
    }
}
