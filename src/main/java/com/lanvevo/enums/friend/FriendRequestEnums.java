/*
 * Codes the actions taken on a friend request, and maps ints back to them.
 */
package com.lanvevo.enums.friend;

public final class FriendRequestEnums {

    public static enum FriendRequestAction {
        UNKNOW(-1),
        AGREE(1),
        IGNORE(2),
        ADD_TO_BLACK_LIST(3);

        private final int value;

        private FriendRequestAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the first constant whose code matches: from(3) gives ADD_TO_BLACK_LIST, and
         * from(0) gives UNKNOW.
         */
        public static FriendRequestAction from(int value) {
            for (FriendRequestAction action : FriendRequestAction.values()) {
                if (value == action.getValue()) {
                    return action;
                }
            }

            return UNKNOW;
        }
    }

}
