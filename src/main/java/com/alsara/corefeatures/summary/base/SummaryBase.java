/*
 * Package-private base that holds a name and a description fixed at construction; its getters are
 * final, so the public subclasses can only add fields.
 */
package com.alsara.corefeatures.summary.base;

abstract class SummaryBase {
    private final String name;
    private final String description;

    SummaryBase(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }
}
