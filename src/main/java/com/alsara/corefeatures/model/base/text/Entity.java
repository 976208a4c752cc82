package com.alsara.corefeatures.model.base.text;

/**
 * Defines an entity that renders differently in text.
 */
public interface Entity {

    EntityType getType();

    /**
     * The type of entity.
     */
    enum EntityType {

        /**
         * An entity type that is not recognized.
         */
        UNKNOWN(-1),

        /**
         * A tappable link in the message.
         */
        HYPERLINK(1);

        private final int value;

        EntityType(int value) {
            this.value = value;
        }

        /**
         * Value 0 has no constant and maps to UNKNOWN, as does any other unlisted value.
         */
        public static EntityType from(int value) {
            for (EntityType v : values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
