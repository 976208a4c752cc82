/*
 * Static factories that wrap a presence source in its updater. The corefeatures Presence gets an
 * ActivePresenceUpdater. The userentry Presence gets a StatusPresenceUpdater, which is returned as
 * the general PresenceUpdater type.
 */
package com.lanvevo.f.m.mapper;

import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.sync.user.applier.presence.ActivePresenceUpdater;
import com.alsara.corefeatures.sync.user.applier.presence.PresenceUpdater;
import com.alsara.corefeatures.sync.user.applier.presence.StatusPresenceUpdater;

public final class ChatFactory {

    public static ActivePresenceUpdater createSettingsNode(Presence source) {
        return new ActivePresenceUpdater(source);
    }

    public static PresenceUpdater createStatusNode(com.alsara.corefeatures.userentry.Presence source) {
        return new StatusPresenceUpdater(source);
    }
}
