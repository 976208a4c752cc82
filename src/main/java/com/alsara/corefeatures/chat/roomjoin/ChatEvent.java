/*
 * Chat event contract: each event reports a VibrateType and, through NullAware, whether it is the
 * null placeholder.
 */
package com.alsara.corefeatures.chat.roomjoin;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.lib.behind.client.datamodel.NullAware;

public interface ChatEvent extends NullAware {
    VibrateType getType();
}
