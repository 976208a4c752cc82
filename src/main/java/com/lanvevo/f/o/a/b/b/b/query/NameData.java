/*
 * Carries a description string with a group id handed to FixedTimed; the description is stored as
 * passed and may be null.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Description with the group id passed to FixedTimed.
 */
public class NameData extends FixedTimed {
    private final String description;

    public NameData(long groupId, String description) {
        super(groupId);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
