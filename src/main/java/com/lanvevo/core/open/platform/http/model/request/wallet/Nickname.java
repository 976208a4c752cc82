package com.lanvevo.core.open.platform.http.model.request.wallet;

public final class Nickname {
    private final String name;

    /**
     * Only the name is stored; desc is accepted and dropped.
     */
    public Nickname(String name, String desc) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
