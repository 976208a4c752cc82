package com.lanvevo.f.o.a.b.b.b.query;

/**
 * RidDetailRawInput extended with the id of the announcement, set after the parent fields.
 */
public class ExtendedQuery extends RidDetailRawInput {
    private long announcementId;

    public ExtendedQuery(long announcementId, long rId, String title, String addr, String mobile, int counter, long until, boolean visible) {
        super(rId, title, addr, mobile, counter, until, visible);
        this.announcementId = announcementId;
    }

    public long getAnnouncementId() {
        return announcementId;
    }
}
