package com.alsara.corefeatures.model.action;

/**
 * Defines a common interface for actions.
 */
public interface Action {

    ActionType getType();

    /**
     * The type of action.
     */
    enum ActionType {

        /**
         * Represents an unrecognized action.
         */
        UNRECOGNIZED(-1),

        /**
         * Represents a general action.
         */
        GENERAL(0),

        /**
         * Represents a request to user's card.
         */
        REQUEST_USER_CARD(1),

        /**
         * Represents a request to user's location.
         */
        REQUEST_USER_LOCATION(2),

        /**
         * Represents an action that prompts for text input from user.
         */
        PROMPT(3);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        /**
         * Any value with no matching constant, for example 7, maps to UNRECOGNIZED instead of
         * throwing.
         */
        public static ActionType from(int value) {
            for (ActionType v : values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return UNRECOGNIZED;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Represents the requirement by which the action serves.
     */
    enum Requirement {

        /**
         * Represents an unrecognized requirement.
         */
        UNRECOGNIZED(-1),

        /**
         * Signals the default setting of corresponding context.
         */
        DEFAULT(0),

        /**
         * The action is not required.
         */
        NOT_REQUIRED(1),

        /**
         * The action is required.
         */
        REQUIRED(2);

        private final int value;

        Requirement(int value) {
            this.value = value;
        }

        /**
         * Unknown values map to UNRECOGNIZED, not DEFAULT, so callers can tell a missing setting
         * from an unreadable one.
         */
        public static Requirement from(int value) {
            for (Requirement v : values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return UNRECOGNIZED;
        }

        public int getValue() {
            return value;
        }
    }
}
