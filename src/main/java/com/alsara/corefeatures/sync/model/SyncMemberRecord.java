/*
 * Immutable member entry holding a name, a member id and a role, with the update time passed up to
 * IdentifiedEntity.
 */
package com.alsara.corefeatures.sync.model;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class SyncMemberRecord extends IdentifiedEntity {
    private final long memberId;
    private final long role;
    private final String name;

    public SyncMemberRecord(long updateTime, String name, long memberId, long role) {
        super(updateTime);
        this.name = name;
        this.memberId = memberId;
        this.role = role;
    }

    public String getName() {
        return this.name;
    }

    public long getMemberId() {
        return this.memberId;
    }

    public long getRole() {
        return this.role;
    }

    /**
     * True only when memberId is positive: 5 gives true, while 0 or -3 gives false.
     */
    public boolean isAdmin() {
        return 0L < this.getMemberId();
    }

    /**
     * Applies the same test to role: role 1 gives true and role 0 gives false.
     */
    public boolean isOwner() {
        return 0L < this.getRole();
    }
}
