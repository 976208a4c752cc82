package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Room lookup by invite hash and room id; either may be empty.
 */
public final class GroupJoinRequest {
    private final String hash;
    private final String rid;

    public GroupJoinRequest(String hash, String rid) {
        this.hash = hash;
        this.rid = rid;
    }

    public String getHash() {
        return hash;
    }

    public String getRid() {
        return rid;
    }
}
