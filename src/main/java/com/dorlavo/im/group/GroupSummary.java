/*
 * Immutable value holding a group's id, title, subtitle and account type, all fixed at
 * construction; only the id and type are read back through getters.
 */
package com.dorlavo.im.group;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

public class GroupSummary {
    private final long groupId;
    private final String title;
    private final String subtitle;
    private final AccountType type;

    public GroupSummary(long groupId, String title, String subtitle, AccountType type) {
        this.groupId = groupId;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }


    public long getGroupId() {
        return groupId;
    }

    public AccountType getType() {
        return type;
    }
}
