/*
 * Abstract BaseMessage subtype that holds two nested enums. ConversationScope has codes 1 to 3
 * plus UNKNOWN at -1. SortOrder has codes 1 and 2 plus UNKNOWN at 0. Each enum decodes an int
 * through from, returns its code through getValue, and prints that code through toString.
 */
package com.alsara.corefeatures.status;

import com.alsara.lib.behind.client.protocol.message.base.common.BaseMessage;

public abstract class ConversationOptions extends BaseMessage {
    public enum ConversationScope {
        UNKNOWN(-1),
        SPECIFIED_CONVERSATIONS(1),
        ALL_CONVERSATIONS(2),
        SUPER_GROUP_CONVERSATIONS(3);

        private final int code;

        private ConversationScope(int value) {
            this.code = value;
        }

        /**
         * No scope uses 0, so from(0) returns UNKNOWN, as does any value outside 1 to 3.
         */
        public static ConversationScope from(int value) {
            ConversationScope result = UNKNOWN;
            for (ConversationScope type : values()) {
                if (type.getValue() == value) {
                    result = type;
                }
            }
            return result;
        }

            public int getValue() {
                return this.code;
            }

            /**
             * Prints the numeric code rather than the name, so ALL_CONVERSATIONS prints as 2,
             * including inside string concatenation.
             */
            @Override
            public String toString() {
                return String.valueOf(this.code);
            }
        }

        public enum SortOrder {
            /**
             * UNKNOWN uses 0 here rather than -1, so from(0) matches it directly and from(-1)
             * falls back to it.
             */
            UNKNOWN(0),
            NEW_2_OLD(1),
            OLD_2_NEW(2);

            private final int code;

        private SortOrder(int value) {
            this.code = value;
        }

        public static SortOrder from(int value) {
            SortOrder result = UNKNOWN;
            for (SortOrder order : values()) {
                if (order.getValue() == value) {
                    result = order;
                }
            }
            return result;
        }

            public int getValue() {
                return this.code;
            }

            /**
             * As in ConversationScope, OLD_2_NEW prints as 2 rather than as its name.
             */
            @Override
            public String toString() {
                return String.valueOf(this.code);
            }
        }
    }
