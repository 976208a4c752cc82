/*
 * Holds a list of TimedFlag entries and returns the same list reference it was built with, so a
 * change made through either reference shows in both.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.server.data.common.model.TimedFlag;
import java.util.List;

public final class MemberList {

    private final List<TimedFlag> members;

    public MemberList(List<TimedFlag> members) {
        this.members = members;
    }

    public List<TimedFlag> getMembers() {
        return members;
    }
}
