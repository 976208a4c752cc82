/*
 * Immutable id and name pair with no getters, equals or hashCode.
 */
package com.alsara.corefeatures.pair;

public final class IdNamePair {
    private final long id;
    private final String name;
    public IdNamePair(long id, String name){
        this.id = id;
        this.name = name;
    }
}
