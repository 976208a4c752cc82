package com.dorlavo.im.chat.globalaudio.callback2;

import com.lanvevo.audio.AudioSession;
import com.lanvevo.audio.AudioSessionCallback;
import com.lanvevo.audio.AudioSessionProvider;
import com.lanvevo.audio.AudioSessionServer;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.chat.globalaudio.media.call.CallSession;

/**
 * Hands out a new AudioEngineListener on every getSession call; all of them forward to the single
 * CallSession instance, so sessions are not isolated from one another.
 */
public class AudioCallbackFactory implements AudioSessionProvider {

    @Override
    public AudioSession getSession() {
        return new AudioEngineListener();
    }

    private class AudioEngineListener implements AudioSession {

        @Override
        public void connect(AudioSessionServer server, AudioSessionCallback callback, boolean microphoneMuted) {
            // User id and room id are narrowed from long to int here; values beyond the int range
            // wrap and reach the engine as different ids.
            CallSession.getInstance().startCall((int) ChatHistoryStore.getInstance().getUserId(),
                    (int) server.getRoomId(),
                    server.getChannelKey(),
                    server.isMute(),
                    callback,
                    microphoneMuted);
        }

        @Override
        public void stop() {
            CallSession.getInstance().stopCall();
        }

        @Override
        public void mute() {
            // mute and unmute drive the mute flag, with mute passing true and unmute passing
            // false.
            CallSession.getInstance().setMuted(true);
        }

        @Override
        public void unmute() {
            CallSession.getInstance().setMuted(false);
        }
    }
}
