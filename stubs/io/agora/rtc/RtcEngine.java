// Stand-in for the Agora RTC SDK's RtcEngine (no media, no network): one engine holding the
// event handler, keeping the state the app's calls set; joining a channel succeeds at once and
// is reported to the handler. Nothing is captured, sent or played.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;

    /** Read by the app through reflection; switchCamera toggles it between 0 and 1. */
    private int mCameraIndex;

    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private boolean audioPaused;
    private int playbackVolume = 100;
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static String getErrorDescription(int code) {
        return "RTC error " + code;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        this.channel = channelName;
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        return 0;
    }

    public void leaveChannel() {
        this.channel = null;
        if (handler != null) {
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void disableVideo() {
        videoEnabled = false;
    }

    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    public void pauseAudio() {
        audioPaused = true;
    }

    public void resumeAudio() {
        audioPaused = false;
    }

    public void adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
    }

    public void setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
    }

    /** The default route is the one in use until setEnableSpeakerphone changes it. */
    public void setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
    }

    public void switchCamera() {
        mCameraIndex = mCameraIndex == 0 ? 1 : 0;
    }

    // The calls below only configure capture, rendering and logging, which the stand-in does not
    // do; they have no state to keep.

    public void setChannelProfile(int profile) {
    }

    public void enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
    }

    public void setLogFile(String filePath) {
    }

    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
    }

    public void setupLocalVideo(VideoCanvas canvas) {
    }

    public void setupRemoteVideo(VideoCanvas canvas) {
    }

    public void switchView(int uid1, int uid2) {
    }
}
