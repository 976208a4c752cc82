/*
 * Bundles an id, handed to OptionalIdHolder, with an ItemDescriptor owner, a list of
 * ConversationTimes changes and an immutable list of ChatMembers actions.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatMembers;
import com.alsara.corefeatures.server.data.common.model.ConversationTimes;
import com.alsara.corefeatures.changes.OptionalIdHolder;

import java.util.List;

public final class ItemChangeBundle extends OptionalIdHolder {

    private final ItemDescriptor owner;
    private final List<ConversationTimes> changes;
    private final ImmutableList<ChatMembers> actions;

    public ItemChangeBundle(long id, ItemDescriptor owner, List<ConversationTimes> changes, ImmutableList<ChatMembers> actions) {
        super(id);
        this.owner = owner;
        this.changes = changes;
        this.actions = actions;
    }

    /**
     * Only the owner is wrapped with fromNullable, so a null owner reads as absent. getActions and
     * getChanges return whatever was passed in, including null.
     */
    public Optional<ItemDescriptor> getOwner() {
        return Optional.fromNullable(owner);
    }

    public ImmutableList<ChatMembers> getActions() {
        return actions;
    }

    public List<ConversationTimes> getChanges() {
        return changes;
    }
}
