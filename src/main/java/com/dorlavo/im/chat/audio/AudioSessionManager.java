/*
 * Tracks which audio modes (talk, recording, playing) are active through ModeToken objects and
 * keeps the screen on while any token is held. addToken records a token and sets
 * FLAG_KEEP_SCREEN_ON on the window when the list is non-empty and the flag is not yet held.
 * removeToken and clearTokens drop tokens and clear the flag once the list is empty. screenOnHeld
 * records whether this manager set the flag, so the flag is added and cleared at most once per
 * busy period. Any non-null Context passed in must be an Activity, because the window is reached
 * through a cast.
 */
package com.dorlavo.im.chat.audio;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放模式管理
 */

public class AudioSessionManager {

    private List<ModeToken> tokens;
    private boolean screenOnHeld;//当播放或录音的时候禁止熄屏

    private AudioSessionManager() {
        tokens = new ArrayList<>();
        screenOnHeld = false;
    }


    private static class InstanceHolder {
        private static AudioSessionManager instance = new AudioSessionManager();
    }

    public static AudioSessionManager getInstance() {
        return AudioSessionManager.InstanceHolder.instance;
    }

    public ModeToken createToken(AudioMode audioMode) {
        return new ModeToken(audioMode);
    }

    /**
     * A null context still records the token, but it sets no flag and leaves screenOnHeld false.
     */
    public void addToken(Context context, ModeToken token) {
        if (tokens == null) {
            tokens = new ArrayList<>();
        }
        if (tokens.size() > 0) {
            List<ModeToken> out = new ArrayList<>();
            for (ModeToken item : tokens) {
                if (item.mode != token.mode) {
                    out.add(token);
                }
            }
            tokens.addAll(out);
        } else {
            tokens.add(token);
        }
        applyScreenOn(context);//使其不息屏
    }

    /**
     * Removes every token whose mode equals the given token's mode, not only the same instance.
     * Example: while one RECORDING token is held, removing a fresh RECORDING token empties the
     * list and clears the flag if it was held.
     */
    public void removeToken(Context context, ModeToken token) {
        if (tokens.size() > 0) {
            Iterator<ModeToken> iterator = tokens.iterator();
            while (iterator.hasNext()) {
                ModeToken item = iterator.next();
                if (token.mode == item.mode) {
                    iterator.remove();
                }
            }
        }
        releaseIfIdle(context);
    }

    public void clearTokens(Context context) {
        if (tokens != null) {
            tokens.clear();
        }
        releaseIfIdle(context);
    }

    /**
     * Throws ClassCastException if the context is not an Activity.
     */
    private void keepScreenOn(Context context) {
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseScreenOn(Context context) {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void applyScreenOn(Context context) {
        // Sets the flag only while tokens exist, the flag is not yet held and a context is given.
        // Later adds during the same busy period leave the window untouched.
        if (tokens != null && tokens.size() > 0 && !screenOnHeld && context != null) {
            screenOnHeld = true;
            keepScreenOn(context);
            return;
        }
    }

    /**
     * Clears the flag only when this manager set it and no tokens remain. With a null context,
     * screenOnHeld is reset but the window flag is left as it is.
     */
    private void releaseIfIdle(Context context) {
        if (!screenOnHeld) {
            return;
        }
        if (tokens == null || tokens.isEmpty()) {
            screenOnHeld = false;
            if (context != null) {
                releaseScreenOn(context);
            }
        }
    }


    /**
     * A non-static inner class, so each instance is tied to this manager and is built through
     * createToken.
     */
    public class ModeToken {
        private AudioMode mode;

        public ModeToken(AudioMode mode) {
            this.mode = mode;
        }
    }

    public enum AudioMode {
        TALK_MODE,
        RECORDING,
        AUDIO_PLAYING
    }
}
