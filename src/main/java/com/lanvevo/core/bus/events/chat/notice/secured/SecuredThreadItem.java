/*
 * Notice built from an item id and a MessageType category, both handed to CategorizedNotice
 * unchanged with no added behaviour.
 */
package com.lanvevo.core.bus.events.chat.notice.secured;

import com.alsara.corefeatures.notice.link.CategorizedNotice;
import com.alsara.corefeatures.model.message.MessageType;

public final class SecuredThreadItem extends CategorizedNotice {

    public SecuredThreadItem(long itemId, MessageType category) {
        super(itemId, category);
    }
}
