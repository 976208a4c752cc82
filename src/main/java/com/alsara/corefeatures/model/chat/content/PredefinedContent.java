/*
 * Content for a predefined action, identified by a PredefinedType whose only known kind is POKE,
 * with code 0.
 */
package com.alsara.corefeatures.model.chat.content;

public final class PredefinedContent extends NonNullContent {

    private final PredefinedType type;

    public PredefinedContent(final PredefinedType type) {
        this.type = type;
    }

    public PredefinedType getType() {
        return this.type;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.PREDEFINED;
    }

    public static enum PredefinedType {

        UNKNOWN(-1), POKE(0);

        private final int code;

        private PredefinedType(final int value) {
            this.code = value;
        }

        public int getValue() {
            return this.code;
        }

        /**
         * Scans the constants for a matching code and falls back to UNKNOWN, so from(0) gives POKE
         * while from(5) or from(-1) gives UNKNOWN.
         */
        public static PredefinedType from(final int value) {
            PredefinedType result = PredefinedType.UNKNOWN;
            final PredefinedType[] values = PredefinedType.values();
            for (final PredefinedType val : values) {
                if (val.getValue() == value) {
                    result = val;
                    break;
                }
            }
            return result;
        }

    }

}
