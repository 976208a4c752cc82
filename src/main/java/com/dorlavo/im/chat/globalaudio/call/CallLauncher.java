package com.dorlavo.im.chat.globalaudio.call;

import com.lanvevo.audio.AudioSessionManager;

/**
 * Starts a voice call from a chat screen, once the microphone may be used: with the other user
 * of a private chat, or in the channel of a group.
 */
public final class CallLauncher {

    private CallLauncher() {
    }

    public static final class PrivateCall {
        private PrivateCall() {
        }

        public static void start(long userId) {
            AudioSessionManager.getInstance().openPrivateChannel(userId);
        }
    }

    public static final class GroupCall {
        private GroupCall() {
        }

        public static void start(long groupId) {
            AudioSessionManager.getInstance().openGroupChannel(groupId);
        }
    }
}
