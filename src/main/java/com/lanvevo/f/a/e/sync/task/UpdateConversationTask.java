/*
 * ConversationQueueTask variant that sends each ChannelListRequest through a VideoSender. The base
 * calls createProcessor on every step, so each item is sent by a newly created sender.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseTextSender;
import com.lanvevo.feature.manager.chat2.sender.VideoSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;

import java.util.List;

public final class UpdateConversationTask extends ConversationQueueTask {

    public UpdateConversationTask(int delay, List<VersionedValue<GroupMemberEvent>> events) {
        super(delay, events);
    }

    VideoSender newProcessor() {
        return new VideoSender();
    }

    @Override
    BaseTextSender createProcessor() {
        return newProcessor();
    }
}
