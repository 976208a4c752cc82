/*
 * Stores and returns the caller's own list, so changes made through either reference are shared.
 */
package com.alsara.corefeatures.presence;

import java.util.List;

public class PresenceList {
    private final List<Presence> presences;
    public PresenceList(List<Presence> presences) {
        this.presences = presences;
    }
    public List<Presence> getPresences() {
        return presences;
    }
}
