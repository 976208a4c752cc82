/*
 * Concrete Record for users that passes all four values straight to Record.
 */
package com.alsara.corefeatures.data.model.content.entry.record;

public final class UserRecord extends Record{
    public UserRecord(long id, String name, long createdAt, long updatedAt) {
        super(id, name, createdAt, updatedAt);
    }
}
