/*
 * Contract that every notice event follows: a SystemMessageType plus the isNull check inherited
 * from NullAware.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.datamodel.NullAware;

public interface NoticeEvent
        extends NullAware {

    SystemMessageType getType();

}
