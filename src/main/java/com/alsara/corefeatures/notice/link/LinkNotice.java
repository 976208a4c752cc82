/*
 * A notice that carries a target id and a url next to the id and category stored above it. All
 * four values are fixed on construction.
 */
package com.alsara.corefeatures.notice.link;

import com.alsara.corefeatures.model.message.MessageType;

public final class LinkNotice extends CategorizedNotice {
    private final long targetId;
    private final String url;

    public LinkNotice(long id, MessageType category,
                      long targetId, String url) {
        super(id, category);
        this.targetId = targetId;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTargetId() {
        return targetId;
    }
}
