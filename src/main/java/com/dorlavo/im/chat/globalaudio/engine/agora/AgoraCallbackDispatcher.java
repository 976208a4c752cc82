/*
 * Fans the RTC engine's callbacks out to registered audio listeners and route listeners. One
 * handler instance, created lazily and handed to the engine at creation, logs and forwards
 * callbacks. Some callbacks become typed listener calls; others become onAudioEvent calls carrying
 * a numeric event code and arguments. Both listener sets are concurrent maps used as sets, and
 * each dispatch walks a snapshot of their keys. One process-wide instance is reached through
 * getInstance.
 */
package com.dorlavo.im.chat.globalaudio.engine.agora;

import com.alsara.lib.behind.client.util.Logger;

import com.dorlavo.im.chat.globalaudio.engine.api.AudioEventListener;
import com.dorlavo.im.chat.globalaudio.engine.api.AudioRouteListener;
import com.dorlavo.im.chat.globalaudio.control2.AudioController;
import com.dorlavo.im.chat.globalaudio.engine.EngineProvider;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 回调dispatch
 */
public class AgoraCallbackDispatcher {
    /**
     * Used as a set: the value 0 is ignored, adding the same listener twice keeps one entry, and
     * the map rejects a null listener with a NullPointerException.
     */
    private final ConcurrentHashMap<AudioEventListener, Integer> callbacks = new ConcurrentHashMap<>();
    /**
     * Route listeners get route changes converted to AudioRoute, plus a reset after the channel is
     * left.
     */
    private final ConcurrentHashMap<AudioRouteListener, Integer> routesListeners = new ConcurrentHashMap<>();

    /**
     * Built on the first getEventHandler call and reused after that, so the engine and direct
     * callers such as handleStartError share one handler.
     */
    private IRtcEngineEventHandler eventHandler;

    private AgoraCallbackDispatcher() {
    }

    /**
     * Returns the instance that InstanceHolder's class initialization builds on first access.
     */
    public static AgoraCallbackDispatcher getInstance() {
        return AgoraCallbackDispatcher.InstanceHolder.INSTANCE;
    }

    /**
     * @param callback 增加一个回调
     */
    void addCallback(final AudioEventListener callback) {
        callbacks.put(callback, 0);
    }


    void addRouteListener(final AudioRouteListener listener) {
        routesListeners.put(listener, 0);
    }

    /**
     * @param callback 移除一个回调
     */
    void removeCallback(final AudioEventListener callback) {
        callbacks.remove(callback);
    }


    void removeRouteListener(final AudioRouteListener listener) {
        routesListeners.remove(listener);
    }

    /**
     * Synchronized so that two concurrent first calls cannot each create a handler.
     */
    synchronized IRtcEngineEventHandler getEventHandler() {
        if (this.eventHandler == null) {
            this.eventHandler = new EngineEventHandler();
        }

        return this.eventHandler;
    }

    /**
     * This is not an engine callback: it forwards a state value pushed in by the engine wrapper to
     * every audio listener.
     */
    void dispatchAudioState(int state) {
        final Iterator<AudioEventListener> it = callbackIterator();
        while (it.hasNext()) {
            it.next().onAudioStateChanged(state);
        }
    }


    /**
     * The keys are copied into a list first, so listeners added or removed during a dispatch do
     * not change what that dispatch iterates.
     */
    private Iterator<AudioEventListener> callbackIterator() {
        return Collections.list(callbacks.keys()).iterator();
    }

    private Iterator<AudioRouteListener> routeListenerIterator() {
        return Collections.list(routesListeners.keys()).iterator();
    }

    /**
     * Each override calls super first and then logs, forwards, or both; callbacks that are not
     * overridden keep the base handler's behavior.
     */
    private class EngineEventHandler extends IRtcEngineEventHandler {
        /**
         * 第一次收到远端视频帧
         */
        @Override
        public void onFirstRemoteVideoFrame(final int uid, final int width, final int height, final int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            // Masking with 0xffffffffL logs the uid as unsigned, so a uid of -1 prints as
            // 4294967295.
            Logger.log2("[socket] Talk_Log: <onFirstRemoteVideoFrame()>: width: " + width + " uid: " + (0xffffffffL & uid));
        }

        @Override
        public void onFirstLocalVideoFrame(final int width, final int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);
            Logger.log2("[socket] Talk_Log: <onFirstLocalVideoFrame()>: width: " + width + " height: " + height);
        }


        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Logger.log2("[socket] Talk_Log: <onJoinChannelSuccess()>" + ": channel: " + channel + " uid: " + (0xffffffffL & uid));

            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onChannelJoined(channel, uid, elapsed);
            }
        }

        /**
         * @param uid      对方id
         * @param enabled  是否是开视频
         */
        @Override
        public void onUserEnableVideo(final int uid, final boolean enabled) {
            super.onUserEnableVideo(uid, enabled);
            Logger.log2("[socket] Talk_Log: <onUserEnableVideo()>: enabled: " + enabled + " uid: " + (0xffffffffL & uid));
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onUserVideoToggled(uid, enabled);
            }
        }

        /**
         * 远端用户加入频道
         */
        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            super.onUserJoined(uid, elapsed);

            Logger.log2("[socket] Talk_Log: <onUserJoined()>: elapsed: " + elapsed + " uid: " + (0xffffffffL & uid));

            // Relies on the provider's engine being an AudioEngineImpl; any other type fails this
            // cast.
            AudioEngineImpl engine = (AudioEngineImpl) EngineProvider.getInstance().getEngine();

            // If the last startAudio enabled video, the joined user's video is bound to the shared
            // surface before listeners hear of the join. setRemoteView also turns the speakerphone
            // on and remembers this uid.
            if (engine.isVideoEnabled()) {
                engine.setRemoteView(AudioController.localSurface, 3, uid); //创建video
            }

            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Logger.log2("[socket] Talk_Log: <onLeaveChannel()>");
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onChannelLeft();
            }

            // Route listeners are reset after the audio listeners. For AudioEngineImpl, this
            // unregisters the proximity listener and clears the last distance.
            final Iterator<AudioRouteListener> its = routeListenerIterator();
            while (its.hasNext()) {
                its.next().onRouteReset();
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            // 0: 用户主动离开
            if (reason != 0) {
                // Only non-zero reasons are forwarded, and listeners receive neither the uid nor
                // the reason.
                final Iterator<AudioEventListener> it = callbackIterator();
                while (it.hasNext()) {
                    it.next().onUserOffline();
                }
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            Logger.log2("[socket] Talk_Log: <onRejoinChannelSuccess()>: channel: " + channel + " uid: " + (0xffffffffL & uid));
            // A rejoin is reported exactly like a first join, so listeners cannot tell the two
            // apart.
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onChannelJoined(channel, uid, elapsed);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            Logger.log2("[socket] Talk_Log: <onConnectionLost()>");
            // Lost and interrupted connections send the same event code and argument.
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onAudioEvent(13, 3);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            Logger.log2("[socket] Talk_Log: <onConnectionInterrupted()>");
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onAudioEvent(13, 3);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // A null speaker array is dropped without notifying anyone.
            if (speakers == null) {
                return;
            }

            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                // The cast to Object makes the whole array a single vararg element; without it,
                // the array would be spread into separate arguments.
                it.next().onAudioEvent(8, (Object) speakers);
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
        }


        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                // delay and lost are boxed as Short inside the argument array.
                it.next().onAudioEvent(10, uid, quality, delay, lost);
            }

        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Logger.log2("[socket] Talk_Log: <onError()>" + "  code: " + err + " des: " + RtcEngine.getErrorDescription(err));
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                // Listeners get the numeric code and the engine's description text.
                // handleStartError reaches this same path with its own codes.
                it.next().onAudioEvent(9, err, RtcEngine.getErrorDescription(err));
            }
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            Logger.log2("[socket] Talk_Log: <onError()>" + "  code: " + warn);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            Logger.log2("[socket] Talk_Log: <onAudioRouteChanged()>" + "  routing: " + routing);
            // Audio listeners get the raw routing code, while route listeners get it mapped
            // through AudioRoute.from, where unmatched codes become UNKNOWN.
            final Iterator<AudioEventListener> it = callbackIterator();
            while (it.hasNext()) {
                it.next().onAudioEvent(18, routing);
            }

            final Iterator<AudioRouteListener> its = routeListenerIterator();
            while (its.hasNext()) {
                its.next().onAudioRouteChanged(AudioRoute.from(routing));
            }
        }
    }

    /**
     * Holder idiom: the instance is built only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        public static final AgoraCallbackDispatcher INSTANCE = new AgoraCallbackDispatcher();
    }
}
