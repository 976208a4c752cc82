/*
 * Wraps a map from long keys to long values, kept as given.
 */
package com.lanvevo.data;

import java.util.Map;

public class LongMap {

    private final Map<Long, Long> map;


    public LongMap(Map<Long, Long> map) {
        this.map = map;
    }
}
