/*
 * Ends the client side of a call: stops the AudioManager instance, finishes the shake effect and
 * posts Toggle(true) on the app event bus.
 */
package com.dorlavo.im.chat.globalaudio.session;

import com.dorlavo.im.chat.audio.AudioManager;
import com.dorlavo.im.chat.globalaudio.event.Toggle;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.event.AppEventBus;

/**
 *
 *
 * 业务打断
 */
public class AudioStopper {

    /**
     * 打断通话客户端业务
     */
    public static void stopAudioTalk() {
        AudioManager.getInstance().stop();
        ShakeManager.getInstance().finishShake();
        AppEventBus.getEventBus().post(new Toggle(true));
    }
}
