package com.mh.webappStart.android_plugin_impl.plugins.plugin.unity;

/**
 * An audio player of one page; the page makes as many as it needs.
 */
public class InnerAudioContextUnity extends AudioUnity {
}
