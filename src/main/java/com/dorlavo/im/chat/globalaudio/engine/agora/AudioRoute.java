/*
 * Maps the engine's integer audio route codes to named routes, with lookup by code and a test for
 * headset routes.
 */
package com.dorlavo.im.chat.globalaudio.engine.agora;

public enum AudioRoute {
    UNKNOWN(-2),
    DEFAULT(-1),
    HEADSET(0),
    EARPIECE(1),
    HEADSET_ONLY(2),
    SPEAKERPHONE(3),
    LOUDSPEAKER(4),
    HEADSET_BLUETOOTH(5);

    private final int code;

    private AudioRoute(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Scans all values in order; a code with no match, such as 7, returns UNKNOWN rather than
     * null.
     */
    public static AudioRoute from(int code) {
        AudioRoute[] routes = values();
        int length = routes.length;

        for(int index = 0; index < length; ++index) {
            AudioRoute r = routes[index];
            if (r.getCode() == code) {
                return r;
            }
        }

        return UNKNOWN;
    }

    /**
     * Wired, headset-only and Bluetooth headset routes count; null counts as none of them.
     */
    public static boolean isHeadsetRoute(AudioRoute route) {
        return HEADSET == route || HEADSET_ONLY == route || HEADSET_BLUETOOTH == route;
    }
}
