/*
 * Checks that AudioSessionManager sets FLAG_KEEP_SCREEN_ON on an activity's window while the
 * activity holds audio mode tokens, and drops it once removeToken or clearTokens leaves none that
 * count. Each test creates tokens with createToken, adds them to one Robolectric activity and
 * reads the flag from the window attributes. The manager comes from getInstance() and may outlive
 * a test, so stopAll clears the activity's tokens after every test.
 */
package com.dorlavo.im.chat.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import com.dorlavo.im.chat.audio.AudioSessionManager.AudioMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * While a voice message plays or is recorded in a chat, the chat screen stays on; it may dim again
 * only when all of them have stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioSessionManagerTest {

    /**
     * setup() takes the activity through create, start and resume, which gives it the window whose
     * attributes screenKeptOn reads; each test gets a fresh one.
     */
    private final Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
    private final AudioSessionManager sessions = AudioSessionManager.getInstance();

    @After
    public void stopAll() {
        // Also removes tokens a test leaves behind, such as the third token added in
        // screenStaysOnWhileAnotherModeIsStillActive.
        sessions.clearTokens(chat);
    }

    private boolean screenKeptOn() {
        // Masks the single flag bit out of the window flags, so other flags set on the window do
        // not affect the result.
        return (chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void playingKeepsTheScreenOnUntilItStops() {
        final AudioSessionManager.ModeToken playing = sessions.createToken(AudioMode.AUDIO_PLAYING);

        sessions.addToken(chat, playing);
        assertTrue(screenKeptOn());
        sessions.removeToken(chat, playing);
        assertFalse(screenKeptOn());
    }

    @Test
    public void screenStaysOnWhileAnotherModeIsStillActive() {
        final AudioSessionManager.ModeToken playing = sessions.createToken(AudioMode.AUDIO_PLAYING);
        final AudioSessionManager.ModeToken recording = sessions.createToken(AudioMode.RECORDING);
        sessions.addToken(chat, playing);
        sessions.addToken(chat, recording);
        sessions.addToken(chat, sessions.createToken(AudioMode.AUDIO_PLAYING));

        // Recording is still held, so removing the first playing token must leave the flag set.
        sessions.removeToken(chat, playing);
        assertTrue(screenKeptOn());
        sessions.removeToken(chat, recording);
        assertFalse(screenKeptOn());
    }

    @Test
    public void clearingEverySessionReleasesTheScreen() {
        sessions.addToken(chat, sessions.createToken(AudioMode.TALK_MODE));
        sessions.addToken(chat, sessions.createToken(AudioMode.RECORDING));

        sessions.clearTokens(chat);
        assertFalse(screenKeptOn());
    }
}
