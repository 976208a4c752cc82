package com.lanvevo.service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide record of the audio call session ids seen in call acks (AudioCallStateMachine
 * tracks every ack's session id while idle, whoever it is addressed to).
 */
public final class CallSessionTracker {

    private static class Holder {
        private static final CallSessionTracker INSTANCE = new CallSessionTracker();
    }

    private final Set<String> sessionIds = Collections.synchronizedSet(new HashSet<String>());

    private CallSessionTracker() {
    }

    public static CallSessionTracker getService() {
        return Holder.INSTANCE;
    }

    /** Records the session id; null ids are ignored. */
    public void track(String sessionId) {
        if (sessionId != null) {
            sessionIds.add(sessionId);
        }
    }
}
