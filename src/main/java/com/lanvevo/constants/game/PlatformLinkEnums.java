/*
 * Maps integer link codes to LinkType, with UNKONW as the fallback for codes it does not know.
 */
package com.lanvevo.constants.game;

/***
 * 描述：平台链接
 *
 */

public class PlatformLinkEnums {
    public static final class PlatformLinkHolder {
        public static enum LinkType {
            UNKONW(-1),
            LOCAL(0),//本地
            LINK(1);//链接

            private final int value;

            private LinkType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            /**
             * Scans values() in order: from(1) gives LINK, while from(7) finds no match and gives
             * UNKONW.
             */
            public static LinkType from(int value) {
                for (LinkType type : LinkType.values()) {
                    if (value == type.getValue()) {
                        return type;
                    }
                }

                return UNKONW;
            }
        }
    }
}
