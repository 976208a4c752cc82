package com.lanvevo.core.net.api.service.message.request.member;

/**
 * A search for users by keyword. The two flags go to the server as "sr" and "nb".
 */
public class KeywordQuery {
    private final String keyword;
    private final boolean sr;
    private final boolean nb;

    public KeywordQuery(String keyword, boolean sr, boolean nb) {
        this.keyword = keyword;
        this.sr = sr;
        this.nb = nb;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isSr() {
        return sr;
    }

    public boolean isNb() {
        return nb;
    }
}
