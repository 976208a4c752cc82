package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Room notice: title, content, scope, admin-only flag, send time and whether it is pinned.
 */
public class RidDetailRawInput {
    private final long rid;
    private final String title;
    private final String content;
    private final String scope;
    private final int ja;
    private final long sdtm;
    private final boolean top;

    public RidDetailRawInput(long rid, String title, String content, String scope, int ja, long sdtm, boolean top) {
        this.rid = rid;
        this.title = title;
        this.content = content;
        this.scope = scope;
        this.ja = ja;
        this.sdtm = sdtm;
        this.top = top;
    }

    public long getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getScope() {
        return scope;
    }

    public int getJa() {
        return ja;
    }

    public long getSdtm() {
        return sdtm;
    }

    public boolean isTop() {
        return top;
    }

    /** The admin-only value, as getJa. */
    public int getJoinAuth() {
        return ja;
    }

    /** The send time, as getSdtm. */
    public long getSendTime() {
        return sdtm;
    }
}
