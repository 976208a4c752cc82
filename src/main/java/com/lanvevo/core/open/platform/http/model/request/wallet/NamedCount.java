package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * 基本的名称-计数结构
 */

public class NamedCount {
    /**
     * Both fields are mutable only through the two-argument constructor; there are no setters.
     */
    private String name;
    private int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    /**
     * Leaves name null and count 0, for code that fills the fields another way.
     */
    public NamedCount() {
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
