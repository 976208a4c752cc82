/*
 * Group-queue task for versioned group notice events. Its processor is a TertiaryFileSender, so
 * packets sent through it reach SecuredChatManager.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseFileSender;
import com.lanvevo.feature.manager.chat2.sender.TertiaryFileSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;

import java.util.List;

public final class VoiceRoute extends GroupQueueTask {
    @Override
    BaseFileSender createProcessor() {
        return createTarget();
    }

    public VoiceRoute(int delay, List<VersionedValue<GroupNoticeEvent>> events) {
        super(delay, events);
    }

    /**
     * Builds a fresh sender on every call, and nothing here caches it.
     */
    TertiaryFileSender createTarget() {
        return new TertiaryFileSender();
    }
}
