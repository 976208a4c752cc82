package com.lanvevo.core.open.platform.http.model.request.list;

public final class IdName {
    private final long id;
    private final String name;

    /**
     * The desc argument is accepted but never stored, so it cannot be read back from this object.
     */
    public IdName(long id, String name, String desc) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
