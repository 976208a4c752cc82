package com.lanvevo.f.o.a.b.b.b.query;

/**
 * RidDetailRawInput extended with the id of the announcement, set after the parent fields.
 */
public class ExtendedQuery extends RidDetailRawInput {
    private long announcementId;

    public ExtendedQuery(long announcementId, long rId, String title, String content, String scope, int joinAuth, long sendTime, boolean top) {
        super(rId, title, content, scope, joinAuth, sendTime, top);
        this.announcementId = announcementId;
    }

    public long getAnnouncementId() {
        return announcementId;
    }
}
