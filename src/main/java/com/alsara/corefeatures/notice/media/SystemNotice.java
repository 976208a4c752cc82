/*
 * A concrete notice holding only the id and category it passes up.
 */
package com.alsara.corefeatures.notice.media;

import com.alsara.corefeatures.model.message.MessageType;

public final class SystemNotice extends BaseNotice {
    public SystemNotice(long id, MessageType category) {
        super(id, category);
    }
}
