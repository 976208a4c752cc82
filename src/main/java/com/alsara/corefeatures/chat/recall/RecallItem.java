/*
 * Immutable base for a removed message, holding its owner, message id, text, time, type and
 * serial. Each subclass adds only the RemovalReason from getReason and any extra fields it needs.
 * Every instance reports isRemovable true, which separates it from NullRecallItem.
 */
package com.alsara.corefeatures.chat.recall;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

public abstract class RecallItem implements Removable {

    private final ChatType owner;
    private final long messageId;
    private final String text;
    private final long time;
    private final int type;
    private final long serial;

    /**
     * Package-private, so only classes in this package can extend it; the arguments are stored
     * without checks.
     */
    RecallItem(ChatType owner, long messageId, String text, long time, int type, long serial) {
        this.owner = owner;
        this.messageId = messageId;
        this.text = text;
        this.time = time;
        this.type = type;
        this.serial = serial;
    }

    public final long getTime() {
        return this.time;
    }

    public final String getText() {
        return this.text;
    }

    public final long getSerial() {
        return this.serial;
    }

    public final int getType() {
        return this.type;
    }

    public final long getMessageId() {
        return this.messageId;
    }

    public final ChatType getOwner() {
        return this.owner;
    }

    /**
     * Only type 0 counts as default; any other value, negative included, gives false.
     */
    public final boolean isDefault() {
        return this.type == 0;
    }

    @Override
    public final boolean isRemovable() {
        return true;
    }

    public abstract RemovalReason getReason();
}
