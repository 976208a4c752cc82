// Stand-in for the cocos2d-x runtime's Cocos2dxHelper (cocos2d-x is not served by Maven Central):
// the game's sound settings. Without the native engine there is no sound to play; the settings
// are kept for the game to read back.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static float effectsVolume = 1.0f;
    private static boolean backgroundMusicPaused;

    public static float getEffectsVolume() {
        return effectsVolume;
    }

    public static void setEffectsVolume(float volume) {
        effectsVolume = Math.max(0f, Math.min(1f, volume));
    }

    public static void pauseBackgroundMusic() {
        backgroundMusicPaused = true;
    }

    public static void resumeBackgroundMusic() {
        backgroundMusicPaused = false;
    }

    public static boolean isBackgroundMusicPaused() {
        return backgroundMusicPaused;
    }
}
