package com.lanvevo.core.logic.api.data.response.policy;

public final class PolicyEnums {

    /**
     * What a blacklist edit does with the selected users; the value is sent as the request's "tp".
     */
    public static enum PolicyState {
        ADD_INTO_BLACKLIST(1),
        REMOVE_FROM_BLACKLIST(2);

        private final int value;

        private PolicyState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
