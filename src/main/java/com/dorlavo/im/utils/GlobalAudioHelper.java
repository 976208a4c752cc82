/*
 * Singleton created on first access to Holder. It reports whether global audio mode is on by
 * asking AudioTalkBallController.
 */
package com.dorlavo.im.utils;

import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;

public class GlobalAudioHelper {
    private static class Holder {
        private static GlobalAudioHelper INSTANCE = new GlobalAudioHelper();
    }

    private GlobalAudioHelper() {
    }

    public static GlobalAudioHelper getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isGlobalAudioOn() {
        return AudioTalkBallController.getInstance().getAudioMode();

    }

}
