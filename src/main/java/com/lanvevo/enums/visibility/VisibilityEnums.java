/*
 * Lists three visibility states identified only by name or ordinal, with no codes.
 */
package com.lanvevo.enums.visibility;

public final class VisibilityEnums {

    public static enum VisibilityState {
        ENABLE,
        DISABLE,
        TEMPORARY_DISABLE
    }

}
