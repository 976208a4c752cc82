/*
 * Abstract layer between Notice and MediaNotice and SystemNotice. It adds no state and forwards
 * the id and category unchanged.
 */
package com.alsara.corefeatures.notice.media;

import com.alsara.corefeatures.notice.Notice;
import com.alsara.corefeatures.model.message.MessageType;

public abstract class BaseNotice extends Notice {
    protected BaseNotice(long id, MessageType category) {
        super(id, category);
    }
}
