/*
 * System message of type SELF_DESTRUCT_MODE_DISABLED with no data, held as one shared instance.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class SelfDestructDisabledMessage extends BaseSystemMessage {

    /**
     * Built eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private final static SelfDestructDisabledMessage instance = new SelfDestructDisabledMessage();

    private SelfDestructDisabledMessage() {
    }

    public static SelfDestructDisabledMessage getInstance() {
        return instance;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.SELF_DESTRUCT_MODE_DISABLED;
    }

}
