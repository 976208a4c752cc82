/*
 * Holds an id and a checksum. The constructor's desc argument is accepted but never stored.
 */
package com.lanvevo.core.open.platform.http.model.request.list;

public final class IdName {
    private final long id;
    private final String checksum;

    public IdName(long id, String checksum, String desc) {
        this.id = id;
        this.checksum = checksum;
    }

    public String getChecksum() {
        return checksum;
    }

    public long getId() {
        return id;
    }
}
