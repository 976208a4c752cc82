/*
 * Abstract notice entity in which BaseEntity receives the id and this class fixes a MessageType
 * category. Subclasses supply that category and cannot replace it.
 */
package com.alsara.corefeatures.notice;

import com.alsara.corefeatures.model.base.BaseEntity;
import com.alsara.corefeatures.model.message.MessageType;

public abstract class Notice extends BaseEntity {
    private final MessageType category;

    protected Notice(long id, MessageType category) {
        super(id);
        this.category = category;
    }

    public final MessageType getCategory() {
        return category;
    }
}
