/*
 * Immutable holder of one object id, fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public class ObjectIdData {
    private final long objectId;

    public ObjectIdData(long objectId) {
        this.objectId = objectId;
    }

    public long getObjectId() {
        return objectId;
    }
}
