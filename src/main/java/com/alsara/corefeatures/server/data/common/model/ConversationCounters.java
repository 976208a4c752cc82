/*
 * Base for conversation entities that carry unread and mention counts, fixed at construction.
 * isNull always returns false, so these entities report themselves as real data.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.alsara.corefeatures.model.base.BaseEntity;

public abstract class ConversationCounters extends BaseEntity implements TypedUserData {

    private final int unread;

    private final int mentions;

    protected ConversationCounters(long id, int unread, int mentions) {
        super(id);

        this.unread = unread;
        this.mentions = mentions;
    }

    /**
     * The int is boxed before wrapping, so this Optional and the one from getUnread are always
     * present, and a caller's or() default never takes effect.
     */
    public final Optional<Integer> getMentions() {
        return Optional.fromNullable(mentions);
    }

    public final Optional<Integer> getUnread() {
        return Optional.fromNullable(unread);
    }

    /**
     * Maps the unread count to whether it is above zero: 0 gives false and 3 gives true.
     */
    public final Optional<Boolean> hasUnread() {
        return getUnread().transform(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer input) {
                return input > 0;
            }
        });
    }

    @Override
    public final boolean isNull() {
        return false;
    }
}
