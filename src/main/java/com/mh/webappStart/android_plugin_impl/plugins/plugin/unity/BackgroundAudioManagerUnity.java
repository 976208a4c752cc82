package com.mh.webappStart.android_plugin_impl.plugins.plugin.unity;

/**
 * The one audio player that goes on playing in the background, shared by all pages.
 */
public final class BackgroundAudioManagerUnity extends AudioUnity {

    private static final BackgroundAudioManagerUnity INSTANCE = new BackgroundAudioManagerUnity();

    private BackgroundAudioManagerUnity() {
    }

    public static BackgroundAudioManagerUnity getInstance() {
        return INSTANCE;
    }
}
