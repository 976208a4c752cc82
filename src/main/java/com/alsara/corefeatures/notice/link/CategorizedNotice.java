/*
 * Abstract layer between Notice and LinkNotice and PlainNotice. It adds no state and forwards the
 * id and category unchanged.
 */
package com.alsara.corefeatures.notice.link;

import com.alsara.corefeatures.notice.Notice;
import com.alsara.corefeatures.model.message.MessageType;

public abstract class CategorizedNotice extends Notice {
    protected CategorizedNotice(long id, MessageType category) {
        super(id, category);
    }
}
