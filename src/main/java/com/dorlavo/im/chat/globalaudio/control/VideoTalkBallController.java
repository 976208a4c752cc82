/*
 * Singleton that runs the floating window of a video call. showVideoFloat registers a
 * ListenerAdapter and adds a DraggableFloatView around a VideoFloatView to the window. It then
 * hands that view's remote frame to AudioController as its local surface so video draws in the
 * window. Minimizing pauses the call through CallManager and restoring resumes it. A tap, at most
 * once a second, removes the window and resumes the full video. A seconds counter starts with the
 * instance and feeds an AudioNotification while the app is in the background.
 */
package com.dorlavo.im.chat.globalaudio.control;

import android.content.Context;

import com.lanvevo.android.executor.LooperThread;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.event.adapter.ListenerAdapter;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.globalaudio.control2.AudioController;
import com.dorlavo.im.chat.globalaudio.manager.CallManager;
import com.dorlavo.im.chat.globalaudio.permission.FloatWindowPermission;
import com.dorlavo.im.chat.globalaudio.session.AudioNotification;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.chat.globalaudio.widget.DraggableFloatView;
import com.dorlavo.im.chat.globalaudio.widget.VideoFloatView;
import com.dorlavo.im.launch3.AccessCodeParams;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.floatingview.FloatingViewManager;
import com.dorlavo.im.widget.floatingview.ViewClickListener;

public class VideoTalkBallController {

    private static final String TAG=VideoTalkBallController.class.getSimpleName();
    private AudioStates.AudioStatus talkState= AudioStates.AudioStatus.LOADING;
    private AudioStates.RoomType outsideState = AudioStates.RoomType.OUT_SIDE;
    private AudioStates.TalkType talkMode= AudioStates.TalkType.NONE;

    private AudioNotification countDownTimer;
    /**
     * Started in the constructor; nothing in this class cancels it, so it ticks every second for
     * the life of the process.
     */
    private LooperThread timeTask=new LooperThread("audioTimeTask");
    private int elapsedSeconds;
    /**
     * Cleared by onConnect and set by onDisconnect; showVideoFloat does nothing while it is false.
     */
    private boolean visible=true;

    private GroupTalkMenu menuHelper;
    private PersonalTalkMenu talkHelper;

    private VideoFloatView videoFloatView;
    private DraggableFloatView floatView;
    private boolean showing;
    private int width;
    private int height;
    private boolean popupOpen;
    private VideoStateListener audioStateListener =new VideoStateListener();
    private boolean miniMode =false;
    /**
     * Hangs up through the personal menu whatever the talk mode, then puts the window back at its
     * initial position a second later.
     */
    private ViewClickListener floatViewListener=view -> {
        if (view instanceof DraggableFloatView) {
            DraggableFloatView floatView=(DraggableFloatView)view;
            if(floatView.getChildCount()>0&&floatView.getChildAt(0) instanceof VideoFloatView){
                talkHelper.hangUp();
                resizeFloatViewDelayed();
            }
        }
    };

    /**
     * Same loop as the voice controller: the count goes up on the main thread and the runnable
     * reposts itself every second. When not visible, each tick also pushes the count to the
     * notification if one exists.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.runOnMainThread(()->{
                elapsedSeconds++;
                if(visible){
                    timeTask.postDelayed(timeRunnable,1000);
                }else {
                    if(countDownTimer!=null) {
                        countDownTimer.updateTalkTime(elapsedSeconds);
                    }
                    timeTask.postDelayed(timeRunnable,1000);
                }
            });
        }
    };

    private void resizeFloatViewDelayed() {
        ThreadUtils.postDelayed(() -> {
            if (floatView != null)
                floatView.setPosition(width, height);
        }, 1000);
    }

    // Initial position of the float ball: near the right edge, below the top bar
    private void initSize() {
        // Same position as the voice ball. Example at 3 px per dp on a 1080 px screen: x = 843 px,
        // and with a 72 px status bar y = 249 px.
        width = SystemUtils.getScreenWidth() - ViewMediaUtils.dpToPx(11) - ViewMediaUtils.dpToPx(68);
        height = ViewMediaUtils.dpToPx(48) * 2 + ViewMediaUtils.dpToPx(11) - SystemUtils.getStatusBarHeight();
    }

    public static VideoTalkBallController getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Runs on the first getInstance and starts the seconds counter right away, so the count runs
     * before any call; setAudioMode resets it when a session starts.
     */
    private VideoTalkBallController(){
        initSize();
        Context context= ShanliaoApplication.getSharedContext();
        menuHelper=new GroupTalkMenu();
        talkHelper=new PersonalTalkMenu();

        videoFloatView =new VideoFloatView(context);
        floatView =new DraggableFloatView(context, width, height, videoFloatView);
        floatView.setFloatViewClickListener(new FloatViewClickListener());
        floatView.setMoveEvent(FloatingViewManager.getInstance().getListener());
        timeTask.postDelayed(timeRunnable,1000);
    }

    private class VideoStateListener extends ListenerAdapter {
        @Override
        public void onConnect() {
            super.onConnect();
            visible=false;
            hideVideoFloat();
            // The notification exists only in audio mode; it is created once and seeded with the
            // current count.
            if(getAudioMode()){
                if(countDownTimer==null){
                    countDownTimer=new AudioNotification();
                }
                countDownTimer.refreshTime().updateTalkTime(elapsedSeconds);
            }
        }

        @Override
        public void onDisconnect() {
            super.onDisconnect();
            visible=true;
            // Unlike the voice controller, the window comes back only when audio mode is on.
            if(getAudioMode()){
                showVideoFloat();
            }
            if(countDownTimer!=null){
                countDownTimer.cancelNotification();
            }
        }
    }

    private class FloatViewClickListener implements DraggableFloatView.ClickListener{
        @Override
        public void onClick() {
            if(!popupOpen && !menuHelper.isDialogShowing()) {
                onRapidTap();
            }
        }
    }

    /**
     * The listener is registered before the permission check. It is therefore registered even when
     * permission is missing, and again on each call while the window is hidden.
     */
    public void showVideoFloat() {
        if (!showing&&visible) {
            //视频界面监听音频回调
            ListenerRegistry.getInstance().register(audioStateListener);
            boolean hasP=FloatWindowPermission.hasOverlayPermission(ShanliaoApplication.getSharedContext());
            if(!hasP){
                // Opens the permission dialog instead of adding the window; showing stays false.
                requestAudioPermission();
            }else {
                if (floatView != null && floatView.addToWindow()) {
                    showing = true;
                    FloatingViewManager.getInstance().addClickListener(floatViewListener);
                    // Surfaces are attached only after the window is really added, so the video
                    // has a live view to draw into.
                    AudioController.localSurface = videoFloatView.getFlRemote();
                    AudioController.getInstance().attachSurfaces();
                }
            }
        }
    }

    /**
     * Only the first call while shown acts; the call stays paused until restoreSize, which also
     * needs the window showing.
     */
    public void minimize() {
        if (showing && !miniMode && floatView != null) {
            floatView.hideWindowSize();
            CallManager.getInstance().pauseCall();
            miniMode = true;
            Logger.log2(TAG + " smallHide ");
        }
    }

    public void restoreSize() {
        if (showing && miniMode) {
            Logger.log2(TAG + " resetSize ");
            if (floatView != null) {
                floatView.restoreWindowSize();
                CallManager.getInstance().resumeCall();
                miniMode = false;
            }
        }
    }

    /**
     * No broadcast is sent here. When shown, the window is hidden and the listener unregistered,
     * so onConnect and onDisconnect stop reaching this controller.
     */
    public void enableGameMusic() {
        Logger.log2(" GameMuteMusic AudioTalkBallViewController  LOADING send enable broadcast");
        if (floatView != null&&showing) {
            hideVideoFloat();
            ListenerRegistry.getInstance().unregister(audioStateListener);
        }
    }

    /**
     * Unlike the voice controller, this records no hide time and posts no event.
     */
    public void hideVideoFloat() {
        if (floatView != null&&showing) {
            floatView.removeFromWindow();
            FloatingViewManager.getInstance().removeClickListener(floatViewListener);
            showing=false;
        }
    }

    private boolean audioMode;
    public void setAudioMode(boolean audioMode) {
        // The talk time counts from the session going active.
        if (audioMode && !this.audioMode) {
            elapsedSeconds = 0;
        }
        this.audioMode = audioMode;
    }

    public boolean getAudioMode() {
        return audioMode;
    }

    /**
     * Locks on AccessCodeParams.class, shared with any other code that locks it. Work happens only
     * when AppUtils.isThrottleIntervalPassed(1000) returns true, so a quick second tap is dropped.
     */
    private void onRapidTap(){
        synchronized(AccessCodeParams.class){
            if (AppUtils.isThrottleIntervalPassed(1000)) {
                enableGameMusic();
                CallManager.getInstance().resumeVideo();
            }
        }
    }

    /**
     * The window is removed first, then the call switches to voice.
     */
    public void closeVideoTalk() {
        enableGameMusic();
        CallManager.getInstance().startVoice();
    }

    private void requestAudioPermission() {
        // Shows the overlay permission dialog on the top activity instead of requesting with a
        // request code.
        FloatWindowPermission.showOverlayPermissionDialog(ViewMediaUtils.getTopActivity());
    }

    private static class SingletonHolder {

        public static final VideoTalkBallController instance = new VideoTalkBallController();
    }
}
