/*
 * Stores per-user audio options in AppPreferences: whether call tracks and voice-message tracks
 * are saved, and whether the speaker is on. Every key ends with the current user ID, and the two
 * track keys also end with the network name. Each user and network therefore keeps its own track
 * options, while the speaker option ignores the network.
 */
package com.dorlavo.im.chat.globalaudio.session;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.app.ChatHistoryStore;

/**
 *
 * 通话记录保存选项
 */
public class AudioTrackPrefs {

    public static boolean isSavedTrack() {
        return AppPreferences.getCustomBoolean(trackKey());
    }

    public static void setSavedTrack(boolean option) {
        AppPreferences.setCustomBoolean(trackKey(), option);
    }

    public static boolean isSavedMessageTrack() {
        return AppPreferences.getCustomBooleanTrue(messageTrackKey());
    }

    public static void setSavedMessageTrack(boolean option) {
        AppPreferences.setCustomBoolean(messageTrackKey(), option);
    }

    /** Voice messages play through the loudspeaker unless the earpiece was chosen. */
    public static boolean isSpeakerOn() {
        return AppPreferences.getCustomBooleanTrue(speakerKey());
    }

    public static void setSpeakerOn(boolean on) {
        AppPreferences.setCustomBoolean(speakerKey(), on);
    }

    private static String speakerKey() {
        return "KEY_CHAO_XIN_AUDIO_SPEAKER_ON" + ChatHistoryStore.getInstance().getCurrentUserId();
    }

    private static String trackKey() {
        // Because the key changes with ChatHistoryStore's current user and ServerConfig's network,
        // values written under one are not read back after a switch.
        return "KEY_CHAO_XIN_AUDIO_TALK_SAVED_TRACK" + ChatHistoryStore.getInstance().getCurrentUserId() + ServerConfig.getInstance().getNetwork().name();
    }

    private static String messageTrackKey() {
        return "KEY_CHAO_XIN_AUDIO_MESSAGE_SAVED_TRACK" + ChatHistoryStore.getInstance().getCurrentUserId() + ServerConfig.getInstance().getNetwork().name();
    }
}
