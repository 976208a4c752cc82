/*
 * Codes a set or cancel action as 1 or 2, with no lookup from an int back to an action.
 */
package com.lanvevo.enums.toggle;

public final class ToggleEnums {

    public static enum ToggleAction {
        SET(1),
        CANCEL(2);

        private final int value;

        private ToggleAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
