/*
 * Callback contract for last-seen and presence updates, with empty defaults in PresenceAdapter.
 */
package com.alsara.corefeatures.messages.listeners;

import com.alsara.corefeatures.presence.LastSeen;
import com.alsara.corefeatures.presence.Presence;

public interface SessionVisitor {

    void visit(LastSeen message);

    void visit(Presence message);

}
