/*
 * Static entry points that pass a group id, a user id or a mute flag to the AudioSessionManager
 * singleton. CallStateActions covers group channels and CallControlActions covers private calls.
 * No result is returned and nothing is checked first.
 */
package com.dorlavo.im.chat.globalaudio.manager;

import com.lanvevo.audio.AudioSessionManager;

/**
 * Each nested method only forwards its argument to the AudioSessionManager call in its body. No
 * state is kept here.
 */
public class CallShortcuts {

    /**
     * Group channel operations (open, join and leave), each keyed only by the group id.
     */
    public static class CallStateActions {

        public static void startGroupCall(long groupId) {
            AudioSessionManager.getInstance().openGroupChannel(groupId);
        }

        public static void joinGroupCall(long groupId) {
            AudioSessionManager.getInstance().joinGroupChannel(groupId);
        }

        public static void leaveGroupCall(long groupId) {
            AudioSessionManager.getInstance().leaveGroupChannel(groupId);
        }
    }

    /**
     * Private-call operations keyed by the peer's user id. setMuted is the only member without an
     * id and passes just the flag to setPrivateMute.
     */
    public static class CallControlActions {

        public static void startVoiceCall(long userId) {
            AudioSessionManager.getInstance().openPrivateChannel(userId);
        }

        public static void endVoiceCall(long userId) {
            AudioSessionManager.getInstance().leavePrivateRoom(userId);
        }

        public static void endVideoCall(long userId) {
            AudioSessionManager.getInstance().addPrivateMember(userId);
        }

        public static void answerVoiceCall(long userId) {
            AudioSessionManager.getInstance().startPrivateTalk(userId);
        }

        public static void answerVideoCall(long userId) {
            AudioSessionManager.getInstance().endPrivateTalk(userId);
        }

        public static void rejectVoiceCall(long userId) {
            AudioSessionManager.getInstance().startPrivateListen(userId);
        }

        public static void rejectVideoCall(long userId) {
            AudioSessionManager.getInstance().endPrivateListen(userId);
        }

        public static void setMuted(boolean state) {
            AudioSessionManager.getInstance().setPrivateMute(state);
        }

        public static void startVideoCall(long userId) {
            AudioSessionManager.getInstance().closePrivateChannel(userId);
        }
    }
}
