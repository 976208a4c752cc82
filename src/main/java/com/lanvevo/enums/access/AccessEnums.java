/*
 * Lists three access states with no stored codes, so only names or ordinals identify them.
 */
package com.lanvevo.enums.access;

public final class AccessEnums {

    public static enum AccessState {
        ENABLE,
        DISABLE,
        TEMPORARY_DISABLE
    }

}
