/*
 * Common interface of the chat contents: each content reports one ContentType and, through
 * NullAware, an isNull flag. ContentType pairs every kind with a fixed integer code and converts
 * codes back into constants.
 */
package com.alsara.corefeatures.model.chat.content;

import com.alsara.lib.behind.client.datamodel.NullAware;

public interface MessageContent extends NullAware {

    ContentType getContentType();

    static enum ContentType {

        UNKNOWN(-1), TEXT(0), IMAGE(1), SOUND(2), LOCATION(3), VIBRATION(4), SYSTEM(5), STICKER(6), PREDEFINED(
                7), PERSONAL_CARD(8), GROUP_CARD(9), VIDEO(10), FILE(11), AUDIO_CHAT(12), AUDIO_FILE(13), GIF(
                14), GIVE_RED_PACKET(15), COLLECT_RED_PACKET(16), BOT_USER_CARD(17), GROUP_ANNOUNCEMENT(
                18), LINK(19), TRANSFER_CREATE(20), WALLET_NOTIFY(21), RED_PACKET(
                22), SHARE_INNER_GAME(23), MEDIA_ORDER(24);

        private final int code;

        private ContentType(final int value) {
            this.code = value;
        }

        public int getValue() {
            return this.code;
        }

        /**
         * Scans values() in declaration order, and the first constant whose code equals value
         * wins; any other code gives UNKNOWN, so from(13) is AUDIO_FILE and from(99) is UNKNOWN.
         */
        public static ContentType from(final int value) {
            ContentType result = ContentType.UNKNOWN;
            final ContentType[] values = ContentType.values();
            for (final ContentType val : values) {
                if (val.getValue() == value) {
                    result = val;
                    break;
                }
            }
            return result;
        }

        @Override
        public String toString() {
            // Prints the code, not the name, so AUDIO_FILE.toString() is "13" and string
            // concatenation or logging shows the number.
            return Integer.toString(getValue());
        }

    }

}
