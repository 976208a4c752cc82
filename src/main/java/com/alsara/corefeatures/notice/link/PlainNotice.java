/*
 * A concrete notice with no state beyond the id and category it passes up.
 */
package com.alsara.corefeatures.notice.link;

import com.alsara.corefeatures.model.message.MessageType;

public final class PlainNotice extends CategorizedNotice {
    public PlainNotice(long id, MessageType category) {
        super(id, category);
    }
}
