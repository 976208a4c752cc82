/*
 * Maps integer codes to avatar kinds through the nested AvatarType enum.
 */
package com.alsara.corefeatures.model.avatar;

public interface AvatarTypes {

    enum AvatarType {

        UNKNOWN(-1),
        CUSTOM(10000);

        AvatarType(final int t) {
            value = t;
        }

        /**
         * Linear scan over the constants; any code other than -1 or 10000, such as 5, falls back
         * to UNKNOWN.
         */
        public static AvatarType from(final int val) {
            for (final AvatarType m : AvatarType.values())
                if (m.getValue() == val)
                    return m;
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }


        private final int value;
    }
}
