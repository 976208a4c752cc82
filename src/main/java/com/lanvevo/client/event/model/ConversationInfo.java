/*
 * Immutable record of a thread id, two strings and a NetworkSwitchState, of which only the id and
 * the state can be read back.
 */
package com.lanvevo.client.event.model;

import com.alsara.lib.behind.client.datamodel.enums.NetworkSwitchState;

public final class ConversationInfo {

    private final long id;
    private final String title;
    private final String summary;
    private final NetworkSwitchState model;

    /**
     * Arguments are stored by position: name goes into title and email into summary.
     */
    public ConversationInfo(long threadId, String name, String email, NetworkSwitchState state) {
        id = threadId;
        title = name;
        summary = email;
        model = state;
    }

    public NetworkSwitchState getModel() {
        return model;
    }

    public long getId() {
        return id;
    }
}
