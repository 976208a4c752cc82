/*
 * Notice event reporting SELF_DESTRUCT_MODE_ENABLED. Each instance carries a seconds value fixed
 * at construction, so each value needs its own instance.
 */
package com.lanvevo.chat.secret.data.chat.record.event.notice;

import com.alsara.corefeatures.notice.event.NoticeEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class EnabledSelfDestruct implements NoticeEvent
{
	private final int seconds;

    public EnabledSelfDestruct(final int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return this.seconds;
    }
    
    @Override
    public SystemMessageType getType() {
        return SystemMessageType.SELF_DESTRUCT_MODE_ENABLED;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
