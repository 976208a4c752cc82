/*
 * Gives empty defaults for both SessionVisitor callbacks, last-seen and presence, so subclasses
 * override just one; it extends no library base.
 */
package com.alsara.corefeatures.messages.adapters;

import com.alsara.corefeatures.presence.LastSeen;
import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.messages.listeners.SessionVisitor;

public abstract class PresenceAdapter implements SessionVisitor {
    @Override
    public void visit(LastSeen event) {
        //donothing
    }

    @Override
    public void visit(Presence event) {
        //donothing
    }

}
