/*
 * Copies a holder item's name onto a group's title and reports whether the title was written.
 */
package com.lanvevo.f.m.chat.updater.state;

import com.google.common.base.Objects;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.o.a.b.b.a.holder.AgHolder;

public final class ChatNameUpdater {

    private final AgHolder source;

    public ChatNameUpdater(AgHolder source) {
        this.source = source;
    }

    public boolean apply(GroupInfo target) {
        boolean hasFlagToSet = false;

        // Both sides fall back to the empty string, so a missing name and an empty title count as
        // equal. When they differ, a missing name is written as null.
        if (!Objects.equal(target.getTitle().or(""), source.getItem().getName().or(""))) {
            target.setTitle(source.getItem().getName().orNull());
            hasFlagToSet = true;
        }

        return hasFlagToSet;
    }

}
