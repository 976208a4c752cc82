package com.lanvevo.f.o.a.b.b.b.query;

/**
 * RidDetailRawInput extended with the uid of an owner, set after the parent fields.
 */
public class ExtendedQuery extends RidDetailRawInput {
    private long ownerUid;

    public ExtendedQuery(long ownerUid, long rId, String title, String addr, String mobile, int counter, long until, boolean visible) {
        super(rId, title, addr, mobile, counter, until, visible);
        this.ownerUid = ownerUid;
    }

    public long getOwnerUid() {
        return ownerUid;
    }
}
