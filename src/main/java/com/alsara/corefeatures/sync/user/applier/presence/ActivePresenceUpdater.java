/*
 * Each branch writes the online flag, last-active timestamp and OnlineState together, so the three
 * fields stay consistent, and it reports whether any write happened.
 */
package com.alsara.corefeatures.sync.user.applier.presence;

import com.alsara.corefeatures.model.settings.AccountBase;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.corefeatures.presence.ImplicitOfflinePresence;
import com.alsara.corefeatures.presence.OfflinePresence;
import com.alsara.corefeatures.presence.Presence;

/**
 * Maps the three offline/online variants onto the bot flag, timestamp and presence state; other statuses
 * leave the account untouched.
 */
public final class ActivePresenceUpdater implements PresenceUpdater {

    private final Presence source;

    public ActivePresenceUpdater(Presence source) {
        this.source = source;
    }

    @Override
    public boolean update(AccountBase convo) {
        boolean dirty;
        // The casts rely on each status being carried by the matching Presence subclass; a
        // mismatch throws ClassCastException.
        switch (source.getStatus()) {
            case ONLINE:
                dirty = applyOnline(convo);
                break;
            case OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME:
                dirty = applyExplicitLastActive(convo, (OfflinePresence) source);
                break;
            case OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME:
                dirty =  applyImplicitLastActive(convo, (ImplicitOfflinePresence) source);
                break;
            default:
                dirty = false;
                break;
        }
        return dirty;
    }

    private boolean applyOnline(AccountBase convo) {

        boolean dirty = false;

        // Only the online flag decides: an account already marked online returns false even if its
        // timestamp or state differ. Going online sets the timestamp to -1 and the state to
        // UNKNOWN.
        if (!convo.isMarkedOnline()) {
            dirty = true;
            convo.setMarkedOnline(true);
            convo.setTimestampValue(-1L);
            convo.setPresenceState(OnlineState.UNKNOWN);
        }

        return dirty;
    }

    private boolean applyExplicitLastActive(AccountBase convo, OfflinePresence lastActiveAware) {

        boolean dirty = false;

        // Only the timestamp decides. A last-active time of 1000 against a stored 900 sets
        // offline, 1000 and UNKNOWN, while an equal timestamp changes nothing.
        if (convo.getTimestamp() != lastActiveAware.getLastActiveTime()) {
            convo.setMarkedOnline(false);
            convo.setTimestampValue(lastActiveAware.getLastActiveTime());
            convo.setPresenceState(OnlineState.UNKNOWN);
            dirty = true;
        }

        return dirty;
    }

    private boolean applyImplicitLastActive(AccountBase convo, ImplicitOfflinePresence lastActiveOnlyAware) {
        boolean dirty = false;

        // Only the presence state decides. The timestamp is reset to -1 because just the
        // OnlineState is taken from the source here.
        if (convo.getPresenceState() != lastActiveOnlyAware.getLastActivity()) {
            convo.setMarkedOnline(false);
            convo.setTimestampValue(-1L);
            convo.setPresenceState(lastActiveOnlyAware.getLastActivity());
            dirty = true;
        }

        return dirty;
    }
}
