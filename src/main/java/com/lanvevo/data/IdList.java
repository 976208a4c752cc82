/*
 * Wraps a list of ids, keeping the given list reference.
 */
package com.lanvevo.data;

import java.util.List;

public class IdList {

    private List<Long> ids;

    public IdList(List<Long> ids) {
        this.ids = ids;
    }

}
