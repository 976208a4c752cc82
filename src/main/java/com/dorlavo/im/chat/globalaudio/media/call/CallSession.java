/*
 * Singleton that runs one private audio or video talk through AudioController and reports its
 * progress to an AudioSessionCallback. startCall stores the callback and flags, registers one
 * shared CallListener and starts the talk, unless the record permission is missing. The
 * CallListener turns engine events into callback calls and updates the shared flags. stopCall
 * normally sets suspended, and while it is set, a new startCall is saved in lastRequest.
 * onChannelLeft then replays it if it is less than 15 seconds old.
 */
package com.dorlavo.im.chat.globalaudio.media.call;

import com.lanvevo.audio.AudioSessionCallback;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.manager.CallManager;
import com.dorlavo.im.chat.globalaudio.control2.AudioController;
import com.dorlavo.im.chat.globalaudio.engine.api.AudioEventListener;
import com.dorlavo.im.chat.globalaudio.talkinfo.AudioRequest;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkTimer;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;

public class CallSession {

    boolean videoEnabled;

    /**
     * Request saved while suspended. startCall clears it when it starts a talk directly, and
     * onChannelLeft replays it.
     */
    private AudioRequest lastRequest;
    private boolean startMuted;
    /**
     * suspended is true from stopCall until onChannelLeft. While it is set, startCall only saves
     * its request, and onChannelLeft skips onSessionStopped(0).
     */
    private boolean connecting, suspended;
    /**
     * Set when the permission check fails. stopCall then leaves suspended false, so the next
     * startCall runs at once instead of being saved.
     */
    private boolean networkUnavailable;
    private AudioSessionCallback callback;
    private CallListener listener;
    /**
     * Holds the last uid passed to onUserJoined; resume passes it to setVolume.
     */
    int errorCode;

    private CallSession() {
    }

    public static CallSession getInstance() {
        return InstanceHolder.instance;
    }

    public void startCall(int uid, int roomId, String key, boolean
            startMuted, AudioSessionCallback callback, boolean
                                  videoEnabled) {
        if (suspended) {
            lastRequest = new AudioRequest(uid, roomId, key,
                    startMuted, callback, videoEnabled);
            return;
        }
        lastRequest = null;
        //设置session的回调函数
        this.callback = callback;
        this.startMuted = startMuted;
        this.videoEnabled = videoEnabled;

        // Because getListener always returns the same object, removing it before adding keeps at
        // most one registration across repeated starts.
        getViewController().removeListener(getListener());
        getViewController().addListener(getListener());
        //检测录音权限
        networkUnavailable = false;
        // Without record permission no talk starts. After 600 ms the callback gets
        // onSessionStopped(-1), the listener and floating ball are released, and permission is
        // requested from the top activity with request code 137.
        if (!PermissionHelper.getInstance().
                hasAudioPermission(ShanliaoApplication.getSharedContext())) {
            networkUnavailable = true;
            //检测不通过时,延迟结束会话并发起权限请求
            ThreadUtils.postDelayed(() -> {
                if (this.callback != null) {
                    this.callback.onSessionStopped(-1);
                    //移除监听
                    getViewController().removeListener(getListener());
                    //把悬浮窗消失
                    AudioTalkBallController.getInstance().releaseResources();
                }
                PermissionHelper.getInstance().requestAudioPermission(ViewMediaUtils.getTopActivity(), 137);
            }, 600);
            return;
        }
        //开启私聊视频逻辑
        getViewController().startTalk(key, roomId, uid, videoEnabled);
    }


    /**
     * suspended is set before stopTalk, so the onChannelLeft that follows does not report
     * onSessionStopped(0).
     */
    public void stopCall() {
        if (!networkUnavailable)
            suspended = true;
        //停止计时器
        AudioTalkTimer.getInstance().alwaysTick = false;
        getViewController().stopTalk();
    }


    public void setMuted(boolean state) {
        getViewController().setMuted(state);
    }


    public void pause() {
        getViewController().pauseTalk();
    }


    public void resume() {
        // This passes the last value recorded by onUserJoined.
        getViewController().setVolume(errorCode);
    }


    /**
     * connect and hangUp both call resumeTalk; only connect also turns the timer's alwaysTick on.
     */
    public void connect() {
        //打开计时器
        AudioTalkTimer.getInstance().alwaysTick = true;
        getViewController().resumeTalk();
    }


    public void hangUp() {
        getViewController().resumeTalk();
    }


    public void toggleCamera() {
        getViewController().release();
    }

    /**
     * Created once and reused, so every add and remove call refers to the same object.
     */
    private CallListener getListener() {
        if (listener == null)
            listener = new CallListener();
        return listener;
    }


    private AudioController getViewController() {
        return AudioController.getInstance();
    }

    private class CallListener implements AudioEventListener {
        //一系列的错误码集合,初始化时添加到集合中
        private ArrayList<Integer> ignoredErrorCodes =
                new ArrayList<>();

        /**
         * Any of these codes arriving as args[0] of event 9 or 13 makes onAudioEvent report
         * onSessionStopped(-1).
         */
        CallListener() {
            ignoredErrorCodes.add(1002);
            ignoredErrorCodes.add(1005);
            ignoredErrorCodes.add(1006);
            ignoredErrorCodes.add(1008);
            ignoredErrorCodes.add(1009);
            ignoredErrorCodes.add(1010);
            ignoredErrorCodes.add(1011);
            ignoredErrorCodes.add(1012);
            ignoredErrorCodes.add(1013);
            ignoredErrorCodes.add(1015);
            ignoredErrorCodes.add(1017);
            ignoredErrorCodes.add(1018);
            ignoredErrorCodes.add(1022);
        }

        @Override
        public void onChannelJoined(String channel, int uid,
                                     int elapsed) {
            connecting = true;
            //回调用,通知音视频状态改变
            if (callback != null)
                callback.onTalkStateChanged();
            /**
             * 如果有第一次便是语音或者视频,连上之后就视频或者语音
             */
            if (startMuted)
                setMuted(true);
            //开启计时器
            AudioTalkBallController.getInstance().startTimeTask();

        }

        @Override
        public void onChannelLeft() {
            connecting = false;
            //通知私聊视频已结束
            if (callback != null && !suspended)
                callback.onSessionStopped(0);
            // Cleared here so that the replayed request, or the next startCall, starts directly
            // instead of being saved.
            suspended = false;
            //移除监听
            getViewController().removeListener(getListener());
            //悬浮窗释放
            AudioTalkBallController.getInstance().releaseResources();
            //私聊视频结束，关闭通话弹窗
            if (CallManager.getInstance().isCallActive())
                CallManager.getInstance().endCall();
            //如果上次请求已过15秒，则不再重新请求
            if (lastRequest != null && System.currentTimeMillis() - lastRequest.getStartTime() < 15000)
                startCall(
                        lastRequest.getUid(),
                        lastRequest.getRoomId(),
                        lastRequest.getKey(),
                        lastRequest.isStartMuted(),
                        lastRequest.getCallback(),
                        lastRequest.isVideoEnabled()
                );
        }

        @Override
        public void onUserOffline() {
            if (callback != null)
                callback.onPrivateStopped();
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // The joined uid is kept in the errorCode field and is used only by resume.
            errorCode = uid;
        }

        @Override
        public void onUserVideoToggled(int uid, boolean enabled) {
            //开启和关闭单人计时器
            AudioTalkTimer.getInstance().alwaysTick = !enabled;
            if (callback != null) {
                ThreadUtils.runOnMainThread(() -> {
                    callback.onForwardMute(uid, enabled);
                });
            }
        }

        @Override
        public void onAudioStateChanged(int state) {
            // Every audio state change is reported as a stopped session with code -1.
            connecting = false;
            if (callback != null)
                callback.onSessionStopped(-1);
        }

        @Override
        public void onAudioEvent(int event, Object... args) {
            connecting = false;
            if (callback == null)
                return;
            // Only events 9 and 13 are examined, and args[0] must be an Integer. For example, 1005
            // ends the session with -1, 3 reports onConnecting, and any other code triggers no
            // callback.
            switch (event) {
                case 9:
                case 13:
                    if (args.length > 0) {
                        int errorCode = (int) args[0];
                        if (ignoredErrorCodes.contains(errorCode))
                            callback.onSessionStopped(-1);
                        else if (errorCode == 3)
                            callback.onConnecting();

                    }
                    break;
            }
        }
    }

    private static class InstanceHolder {
        public static final CallSession instance = new CallSession();
    }
}
