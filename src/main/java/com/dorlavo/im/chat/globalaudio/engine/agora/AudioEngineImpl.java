/*
 * Wraps one RTC engine for audio and video calls. It creates the engine with the dispatcher's
 * shared handler, joins and leaves channels, and forwards video, volume and surface requests.
 * Speaker routing combines the saved speaker preference, route changes delivered through the
 * dispatcher, and proximity readings; a connected headset suppresses proximity switching.
 * addListener registers the route listener and an event-bus subscriber for speaker toggles, and
 * removeListener undoes both. release destroys the engine, and createEngine can build a new one.
 */
package com.dorlavo.im.chat.globalaudio.engine.agora;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.dorlavo.im.utils.SystemUtils;
import com.lanvevo.android.cache.CacheManager;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.engine.api.AudioEngine;
import com.dorlavo.im.chat.globalaudio.engine.api.AudioEventListener;
import com.dorlavo.im.chat.globalaudio.engine.api.AudioRouteListener;
import com.dorlavo.im.chat.globalaudio.event.SpeakerToggle;
import com.dorlavo.im.chat.globalaudio.session.AudioTrackPrefs;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.reflect.Field;

/**
 * 引擎代理的实现类
 */

public class AudioEngineImpl implements AudioEngine {
    /**
     * Null until createEngine succeeds and again after release. Several methods return silently
     * while it is null; the video and surface methods require it to be set.
     */
    private RtcEngine engine;

    private boolean muted;

    /**
     * Last proximity distance. The value -1 means no reading yet, so any non-negative first
     * reading counts as moving away and turns the speakerphone on.
     */
    private float lastProximity = -1;

    /**
     * True once route handling has run for the current registration. addListener and
     * removeListener clear it so that the next route change applies routing again.
     */
    private boolean listenerAttached;
    /**
     * Updated on every route change, even when routing is skipped, and read by the proximity
     * listener.
     */
    private boolean headsetConnected;
    /**
     * Built on first use and reused for every speaker toast.
     */
    private Toast speakerToast;

    /**
     * Uid from the last setRemoteView call, reused by setRemoteSurface; it is 0 before any such
     * call.
     */
    private int remoteUid;

    private AudioEngineImpl.SpeakerToggleSubscriber speakerSubscriber;

    /**
     * Set by startAudio and read by the dispatcher when a remote user joins.
     */
    private boolean videoEnabled;

    @Override
    public void createEngine() {
        // Does nothing when an engine already exists.
        if (engine == null) {
            String appId = "YOUR_AGORA_APP_ID";
            if (StringUtils.isEmpty(appId)) {
                ToastUtil.showToast(ShanliaoApplication.getSharedContext(), "audio app id not exist!");
            } else {
                try {
                    // From here on, the dispatcher's single handler receives every engine
                    // callback.
                    engine = RtcEngine.create(ShanliaoApplication.getSharedContext(), appId, AgoraCallbackDispatcher.getInstance().getEventHandler());

                    engine.setChannelProfile(0);
                    engine.enableAudioVolumeIndication(0, 3, false);
                    engine.enableVideo();
                    engine.setLogFile(CacheManager.getInstance().getAgAudioLogDir() + "agora-rtc.log");
                } catch (Exception e) {
                    e.printStackTrace();
                    engine = null;
                }
            }
        }
    }

    public void setMuted(boolean mute) {
        if (engine == null) {
            return;
        }
        engine.muteLocalAudioStream(mute);
        // The flag changes only when an engine exists to apply it.
        this.muted = mute;
    }


    public int startAudio(String internalToken, long roomId, int uid, boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        // Returned unchanged when there is no engine; otherwise it holds the joinChannel result.
        int ret = -1;
        if (engine != null) {
            muted = false;

            // Video is switched before joining so the channel starts in the requested mode.
            if (videoEnabled) {
                engine.enableVideo();
            } else {
                engine.disableVideo();
            }

            // The room id is sent as its decimal string; for example, 1024 becomes "1024".
            ret = engine.joinChannel(internalToken, String.valueOf(roomId), "CXAudio", uid);
            // Runs after every join attempt, whatever joinChannel returned.
            fixCameraIndex();
        }
        Logger.log2("[socket] Talk_Log: <startAudio()>:" + ret);

        return ret;
    }

    /**
     * 通过反射读取引擎的摄像头索引, 索引为0时切换摄像头
     */
    private void fixCameraIndex() {
        if (engine == null) {
            return;
        }

        Class clazz = engine.getClass();
        try {
            // Reads a private field of the engine class. If the field is absent or not an Integer,
            // the exception is printed and the camera is left as it is.
            Field field = clazz.getDeclaredField("mCameraIndex");
            field.setAccessible(true);
            int index = (Integer) field.get(engine);
            if (index == 0) {
                engine.switchCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The talk is over: leave the channel. */
    @Override
    public void onDone() {
        stopAudio();
    }

    public void pause() {
        if (engine != null) {
            engine.pauseAudio();
        }
    }

    public void resume() {
        if (engine != null) {
            engine.resumeAudio();
        }
    }

    public void setVolume(int volume) {
        if (engine != null) {
            engine.adjustPlaybackSignalVolume(volume);
        }
    }

    /** Destroys the engine; createEngine makes a new one. */
    public void release() {
        if (engine != null) {
            // destroy is static and tears down the library's engine instance; after that the
            // reference is dropped.
            RtcEngine.destroy();
            engine = null;
        }
    }

    /** A failed start goes to the listeners as an engine error. */
    public void handleStartError(int code) {
        // Routes the code through the shared handler's onError, so it is logged and listeners
        // receive it exactly like an engine error, with the engine's description text.
        AgoraCallbackDispatcher.getInstance().getEventHandler().onError(code);
    }

    public void stopAudio() {
        Logger.log2("[socket] Talk_Log: <stopAudio()>");

        if (engine != null) {
            // Leaving the channel leads to onLeaveChannel, which resets routing and the proximity
            // listener through the dispatcher.
            engine.leaveChannel();
        }
    }

    public void switchCamera() {
        engine.switchCamera();
    }

    public void switchView(int i) {
        engine.switchView(0,i);
    }

    public void disableVideo() {
        engine.disableVideo();
    }

    public void enableVideo() {
        engine.enableVideo();
    }

    public void dispatchAudioState(int state) {
        AgoraCallbackDispatcher.getInstance().dispatchAudioState(state);
    }


    public void addListener(final AudioEventListener listener) {
        // Clearing the flag lets the next route change apply speaker routing for this
        // registration.
        listenerAttached = false;
        AgoraCallbackDispatcher.getInstance().addCallback(listener);
        // The same routeListener object is added each time, so repeated calls keep one entry.
        AgoraCallbackDispatcher.getInstance().addRouteListener(this.routeListener);

        // The speaker-toggle subscriber is registered on the app event bus only once, however many
        // listeners are added.
        if (speakerSubscriber == null) {
            speakerSubscriber = new AudioEngineImpl.SpeakerToggleSubscriber();
            AppEventBus.getEventBus().register(speakerSubscriber);
        }
    }

    public void removeListener(final AudioEventListener listener) {
        listenerAttached = false;
        AgoraCallbackDispatcher.getInstance().removeCallback(listener);
        AgoraCallbackDispatcher.getInstance().removeRouteListener(this.routeListener);

        // The subscriber is unregistered on any removal, even if other listeners are still
        // registered.
        if (speakerSubscriber != null) {
            AppEventBus.getEventBus().unregister(speakerSubscriber);
            speakerSubscriber = null;
        }
    }

    private AudioRouteListener routeListener = new AudioRouteListener() {
        @Override
        public void onRouteReset() {
            // Stops proximity readings and forgets the last distance, so the next session starts
            // again from -1.
            ProximitySensorHelper.getInstance().unregisterListener(proximityListener);
            lastProximity = -1;
        }

        @Override
        public void onAudioRouteChanged(AudioRoute route) {
            headsetConnected = AudioRoute.isHeadsetRoute(route);
            // Routing is applied once per registration; later route changes only update
            // headsetConnected.
            if (engine == null || listenerAttached) {
                return;
            }
            listenerAttached = true;
            // Reads the preference that the speaker-toggle subscriber writes.
            if (AudioTrackPrefs.isSavedTrack()) {
                if (headsetConnected) { // headset in, use default speaker
                    engine.setDefaultAudioRoutetoSpeakerphone(true);
                } else { // headset out, use speaker
                    engine.setEnableSpeakerphone(true);
                }
            } else { // use earpiece
                engine.setDefaultAudioRoutetoSpeakerphone(false);
            }
            // Proximity readings start only after routing has been applied; onRouteReset stops
            // them.
            ProximitySensorHelper.getInstance().registerListener(proximityListener);
        }
    };

    private SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings are ignored while a headset is on the route, when there is no engine or
            // sensor, when the speaker preference is off, or for other sensor types.
            if (headsetConnected) {
                return;
            }

            if (engine == null || ProximitySensorHelper.getInstance().getProximitySensor() == null) {
                return;
            }

            if (!AudioTrackPrefs.isSavedTrack()) {
                return;
            }

            if (event == null || event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
                return;
            }

            float distance = event.values[0];
            // The speaker turns on when the reading is at the sensor's maximum range or farther
            // than the last one; otherwise it turns off. Example with a maximum of 5: readings 0,
            // 0, 5 after a reset give on (0 > -1), off (0 is not greater than 0), then on (5
            // reaches the maximum).
            if (distance >= ProximitySensorHelper.getInstance().getProximitySensor().getMaximumRange()
                    || distance > lastProximity) {
                engine.setEnableSpeakerphone(true);
            } else {
                engine.setEnableSpeakerphone(false);
            }
            // Stored only after a reading has been applied, so each comparison is with the
            // previous accepted reading.
            lastProximity = distance;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Guava EventBus subscriber for SpeakerToggle.
     */
    private class SpeakerToggleSubscriber {

        /**
         * Called by the app event bus for each SpeakerToggle posted while this subscriber is
         * registered.
         */
        @Subscribe
        public void handle(SpeakerToggle m) {
            if (m == null || engine == null) {
                return;
            }

            boolean speakerOn = m.getEnabled();
            // Applies the choice now and saves it, so later route handling and proximity checks
            // follow it.
            engine.setEnableSpeakerphone(speakerOn);
            AudioTrackPrefs.setSavedTrack(speakerOn);

            showSpeakerToast(speakerOn ? R.string.toast_use_speaker_listen : R.string.toast_use_earpiece_listen);
        }
    }

    private void showSpeakerToast(int messageResId) {
        // The toast and its custom view are built once; later calls only change the text.
        if (speakerToast == null) {
            speakerToast = Toast.makeText(ShanliaoApplication.getSharedContext(), R.string.toast_use_speaker_listen, Toast.LENGTH_LONG);
            // Places the toast below the status bar, offset by a further 48dp plus 5dp.
            speakerToast.setGravity(Gravity.TOP, 0, SystemUtils.getStatusBarHeight() + ViewMediaUtils.dpToPx(48.0F) + ViewMediaUtils.dpToPx(5.0F));
            View roomView = ViewMediaUtils.inflateView(LayoutInflater.from(ShanliaoApplication.getSharedContext()), R.layout.audio_toast_view);
            speakerToast.setView(roomView);
        }

        View tvToastTxt = speakerToast.getView().findViewById(R.id.tvToastTxt);
        // The text is set only when the view holds a TextView with that id.
        if (tvToastTxt != null && tvToastTxt instanceof TextView) {
            ((TextView) tvToastTxt).setText(messageResId);
        }
        speakerToast.show();
    }

    public void setRemoteView(SurfaceView mShareView,int renderMode, int uid) {
        AudioTrackPrefs.isSavedMessageTrack();
        // Showing remote video always turns the speakerphone on, whatever the saved preference.
        engine.setEnableSpeakerphone(true);
        this.remoteUid = uid;
        Logger.log2("setRemoteView v:" + mShareView);
        VideoCanvas videoCanvas = new VideoCanvas(mShareView, renderMode, uid);
        engine.setupRemoteVideo(videoCanvas);
    }

    public void setRemoteSurface(SurfaceView video) {
        // Reuses the last remote uid with render mode 3, the same mode that onUserJoined passes.
        VideoCanvas videoCanvas = new VideoCanvas(video, 3, this.remoteUid);
        engine.setupRemoteVideo(videoCanvas);
    }

    public void setLocalSurface(SurfaceView v) {
        engine.setVideoProfile(30, false);
        Logger.log2("setLocalView v:" + v);
        // The local canvas uses uid 0 and the same render mode 3 as the remote canvases.
        VideoCanvas videoCanvas = new VideoCanvas(v, 3, 0);
        engine.setupLocalVideo(videoCanvas);
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }
}
