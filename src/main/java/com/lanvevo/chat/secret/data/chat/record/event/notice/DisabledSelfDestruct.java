/*
 * Notice event reporting SELF_DESTRUCT_MODE_DISABLED. It holds no data, so a single shared
 * instance, created when the class loads, serves every caller.
 */
package com.lanvevo.chat.secret.data.chat.record.event.notice;

import com.alsara.corefeatures.notice.event.NoticeEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class DisabledSelfDestruct implements NoticeEvent
{
    private static final DisabledSelfDestruct INSTANCE = new DisabledSelfDestruct();

    public static DisabledSelfDestruct getInstance() {
        return INSTANCE;
    }
    
    /**
     * Private, so the object that getInstance returns is the only instance.
     */
    private DisabledSelfDestruct() 
    {
        super();
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.SELF_DESTRUCT_MODE_DISABLED;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
