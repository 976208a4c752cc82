/*
 * Abstract base holding an id, a name and creation and update times, set once in the constructor
 * and not exposed by any getter here.
 */
package com.alsara.corefeatures.data.model.content.entry.record;

public abstract class Record {
    private final long id;
    private final String name;
    private final long createdAt, updatedAt;

    protected Record(long id, String name, long createdAt, long updatedAt){
        this.id = id;
        this.name = name;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
}
