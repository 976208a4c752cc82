/*
 * Phases an audio message view can be in, from nothing loaded through downloading, playing and
 * recording.
 */
package com.dorlavo.im.widget.audio;

public enum AudioState {
    None,
    ReadyForDownloading,
    ReadyForPlay,
    IsDownloading,
    FailDownloading,
    IsPlaying,
    IsRecording
}
