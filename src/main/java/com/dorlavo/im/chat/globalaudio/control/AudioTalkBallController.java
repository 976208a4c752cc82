/*
 * Singleton that runs the floating voice-call ball for a personal or group talk. Callers set the
 * talk mode, room state and audio mode, then call showFloatView. That adds a DraggableFloatView
 * around a NewAudioFloatView to the window and registers a ListenerAdapter with ListenerRegistry.
 * updateTalkState records each status and pushes it to the view while the ball shows. A tap either
 * opens the talk's chat or shows a popup menu built by PersonalTalkMenu or GroupTalkMenu. When the
 * listener's onConnect fires, the ball hides and the elapsed seconds move to an AudioNotification.
 * onDisconnect brings the ball back.
 */
package com.dorlavo.im.chat.globalaudio.control;

import android.content.Context;
import android.content.Intent;

import com.lanvevo.android.executor.LooperThread;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.event.adapter.ListenerAdapter;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.LongHolder;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.permission.FloatWindowPermission;
import com.dorlavo.im.chat.globalaudio.session.AudioNotification;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.chat.globalaudio.state.AudioStates.RoomType;
import com.dorlavo.im.chat.globalaudio.state.AudioStates.TalkType;
import com.dorlavo.im.chat.globalaudio.widget.DraggableFloatView;
import com.dorlavo.im.chat.globalaudio.widget.NewAudioFloatView;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.launch2.StatusProxy;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.floatingview.FloatingViewManager;
import com.dorlavo.im.widget.floatingview.ViewClickListener;
import com.dorlavo.im.widget.popup.ActionListener;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnDismissListener;
import com.dorlavo.im.widget.popup.OnItemClickListener;

public class AudioTalkBallController {

    private static final String TAG=AudioTalkBallController.class.getSimpleName();
    /**
     * Written only by updateTalkState; it keeps the last status even while the ball is hidden, so
     * showFloatView can reapply it.
     */
    private AudioStates.AudioStatus talkState=AudioStates.AudioStatus.LOADING;
    private AudioStates.RoomType outsideState = AudioStates.RoomType.OUT_SIDE;
    private AudioStates.TalkType talkMode= AudioStates.TalkType.NONE;

    /**
     * Created lazily in onConnect when audio mode is on. It is reused across connect cycles and
     * released only by releaseResources.
     */
    private AudioNotification audioCountDown;
    /**
     * Ticks once a second after startTimeTask. elapsedSeconds counts those ticks and goes back to
     * 0 only in releaseResources.
     */
    private LooperThread timeTask=new LooperThread("audioTimeTask");
    private int elapsedSeconds;
    /**
     * False from onConnect until onDisconnect; while false, showFloatView does nothing and each
     * tick updates the notification.
     */
    private boolean foreground=true;

    private GroupTalkMenu groupTalk;
    private PersonalTalkMenu personalTalk;

    private NewAudioFloatView videoFloatView;
    private DraggableFloatView floatView;
    /**
     * Set only after addToWindow succeeds and cleared only in hideFloatView. updateTalkState,
     * minimize, restoreSize and isCallActive all depend on it.
     */
    private boolean floatShowing;
    /**
     * Initial ball position, computed once in initSize. resizeFloatViewDelayed moves the ball back
     * to it.
     */
    private int width;
    private int height;
    private PopItemClickListener itemClickListener;
    private PopShowListener popShowListener;
    private PopDismissListener popDismissListener;
    private AudioStateListener stateListener=new AudioStateListener();
    private boolean minimized =false;
    /**
     * Time of the last hide; showFloatView uses it to postpone a show that comes within 150 ms of
     * a hide.
     */
    private long lastHideTime;
    /**
     * Registered with FloatingViewManager only while the ball shows. It acts only when the clicked
     * view wraps a NewAudioFloatView: a personal talk is hung up, a group talk is finished, and in
     * either case the ball is repositioned later. With mode NONE nothing happens.
     */
    private ViewClickListener floatViewListener=view -> {
        if (view instanceof DraggableFloatView) {
            DraggableFloatView floatView=(DraggableFloatView)view;
            if(floatView.getChildCount()>0&&floatView.getChildAt(0) instanceof NewAudioFloatView){
                if(getTalkMode()==AudioStates.TalkType.PERSONAL_TALK){
                    personalTalk.hangUp();
                    resizeFloatViewDelayed();
                }else if(getTalkMode()==AudioStates.TalkType.GROUP_TALK){
                    groupTalk.finishTalk();
                    resizeFloatViewDelayed();
                }
            }
        }
    };

    /**
     * Waits 1000 ms so the hang-up can settle, then puts the ball back at the initial width/height
     * position if the view still exists.
     */
    private void resizeFloatViewDelayed() {
        ThreadUtils.postDelayed(() -> {
            if (floatView != null)
                floatView.setPosition(width, height);
        }, 1000);
    }

    // Initial position of the float ball: near the right edge, below the top bar
    private void initSize() {
        // Example at 3 px per dp on a 1080 px screen: 1080 - 33 - 204 = 843 px from the left; with
        // a 72 px status bar, 144*2 + 33 - 72 = 249 px from the top.
        width = SystemUtils.getScreenWidth() - ViewMediaUtils.dpToPx(11) - ViewMediaUtils.dpToPx(68);
        height = ViewMediaUtils.dpToPx(48) * 2 + ViewMediaUtils.dpToPx(11) - SystemUtils.getStatusBarHeight();
    }

    public static AudioTalkBallController getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Runs once, on the first getInstance, and needs the application's shared context to exist by
     * then. The ball is built and wired here but not added to the window.
     */
    private AudioTalkBallController(){
        initSize();
        Context context= ShanliaoApplication.getSharedContext();
        groupTalk=new GroupTalkMenu();
        personalTalk=new PersonalTalkMenu();

        videoFloatView =new NewAudioFloatView(context);
        floatView =new DraggableFloatView(context, width, height, videoFloatView);
        floatView.setFloatViewClickListener(new FloatViewClickListener());
        floatView.setMoveEvent(FloatingViewManager.getInstance().getListener());
    }

    private class AudioStateListener extends ListenerAdapter {
        @Override
        public void onConnect() {
            super.onConnect();
            // Marks the app as not in the foreground before hiding, so a show attempt arriving
            // during the hide is blocked.
            foreground=false;
            hideFloatView();
            if(getAudioMode()){
                if(audioCountDown==null){
                    audioCountDown=new AudioNotification();
                }
                // The notification is refreshed and seeded with the current count, so it continues
                // from the seconds already counted, not from zero.
                audioCountDown.refreshTime().updateTalkTime(elapsedSeconds);
            }
        }

        @Override
        public void onDisconnect() {
            super.onDisconnect();
            foreground=true;
            // A countdown reshows the ball even when audio mode is off.
            if(getAudioMode() || AudioStates.AudioStatus.COUNT_DOWN==talkState){
                showFloatViewNow();
            }
            if(audioCountDown!=null){
                // Only the notification is cancelled; the object is kept for the next onConnect.
                audioCountDown.cancelNotification();
            }
        }
    }

    private class FloatViewClickListener implements DraggableFloatView.ClickListener{
        @Override
        public void onClick() {
            // Taps are dropped while the popup menu or a group dialog is open, so a second dialog
            // cannot stack on the first.
            if(!menuOpen && !groupTalk.isDialogShowing()) {
                handleBallTap();
            }
        }
    }

    /**
     * Uses hasOverlayPermission rather than isOverlayAllowed; the delayed retry in showTask always
     * takes this path.
     */
    public void showFloatViewNow(){
        showFloatView(false);
    }
    /**
     * Set by PopShowListener and cleared by PopDismissListener for each popup menu.
     */
    private boolean menuOpen;
    /**
     * Does nothing while the ball already shows or the app is not in the foreground. A show within
     * 150 ms of a hide is retried after 200 ms. Otherwise it checks state and overlay permission
     * before adding the ball.
     */
    public void showFloatView(boolean useAllowedCheck) {
        if (!floatShowing && foreground) {
            long diff=Math.abs((System.currentTimeMillis() - lastHideTime));
            // Example: hidden at t and shown at t+100 gives diff 100, so showTask runs at about
            // t+300. By then diff is about 300 and the show goes ahead.
            if(diff < 150){
                Logger.log2("延时显示 + "+diff);
                // Removing first leaves at most one pending showTask, however many quick calls
                // arrive.
                ThreadUtils.removeCallbacks(showTask);
                ThreadUtils.postDelayed(showTask,200);
            }else {
                ThreadUtils.removeCallbacks(showTask);
                // With no talk mode, a closed-audio or countdown status keeps the ball hidden.
                if(talkState==AudioStates.AudioStatus.CLOSE_AUDIO&&talkMode== AudioStates.TalkType.NONE){
                    return;
                }
                if(talkState==AudioStates.AudioStatus.COUNT_DOWN&&talkMode== AudioStates.TalkType.NONE){
                    return;
                }
                boolean hasP=useAllowedCheck?FloatWindowPermission.isOverlayAllowed(ShanliaoApplication.getSharedContext()): FloatWindowPermission.hasOverlayPermission(ShanliaoApplication.getSharedContext());
                if (!hasP) {
                    // Without permission the ball is not added and the state listener is not
                    // registered; the user is asked for overlay permission instead.
                    requestRecordPermission();
                } else {
                    if (floatView != null && floatView.addToWindow()) {
                        floatShowing = true;
                        // Reapplies the stored status now that floatShowing is true, because
                        // updateTalkState leaves the view alone while the ball is hidden.
                        updateTalkState(talkState);
                        FloatingViewManager.getInstance().addClickListener(floatViewListener);
                    }
                    // Registers the listener whenever permission is granted, even if addToWindow
                    // failed.
                    ListenerRegistry.getInstance().register(stateListener);
                }
            }
        }
    }

    private Runnable showTask=()->showFloatViewNow();

    public void minimize() {
        // Both minimize and restoreSize need the ball showing, and the minimized flag makes
        // repeated calls no-ops.
        if (floatShowing && !minimized && floatView != null) {
            Logger.log2(TAG + " smallHide ");
            floatView.hideWindowSize();
            minimized = true;
        }
    }

    public void restoreSize() {
        if (floatShowing && minimized && floatView != null) {
            Logger.log2(TAG + " resetSize ");
            floatView.restoreWindowSize();
            minimized = false;
        }
    }

    public void enableGameMusic() {
        // The unmute broadcast is sent on every call; the hide and unregister happen only while
        // the ball shows.
        sendMuteBroadcast(false);
        Logger.log2("GameMusic AudioTalkBallViewController  LOADING 发送开启游戏声音的广播");
        if (floatView != null&&floatShowing) {
            hideFloatView();
            ListenerRegistry.getInstance().unregister(stateListener);
        }
    }

    /**
     * Besides removing the ball, it records the hide time for the 150 ms check in showFloatView.
     * It also posts the current talk id on the app event bus.
     */
    public void hideFloatView() {
        if (floatView != null&&floatShowing) {
            floatView.removeFromWindow();
            FloatingViewManager.getInstance().removeClickListener(floatViewListener);
            lastHideTime=System.currentTimeMillis();
            floatShowing=false;
            AppEventBus.getEventBus().post(new LongHolder(AudioTalkState.getInstance().getTalkId()));
        }
    }

    /**
     * A null status is ignored. LOADING always sends the mute broadcast, whether or not the ball
     * shows. The view is driven only while the ball shows and its current status differs from the
     * new one.
     */
    public void updateTalkState(AudioStates.AudioStatus state) {
        if (videoFloatView != null && state!=null) {
            talkState = state;
            if (state == AudioStates.AudioStatus.LOADING) {
                sendMuteBroadcast(true);
                Logger.log2("GameMusic AudioTalkBallViewController  LOADING send disable broadcast");
            }
            if (videoFloatView.getCurrentAudioStatus() != state&&floatShowing) {
                switch (state) {
                    case LOADING:
                        videoFloatView.showLoading();
                        break;
                    case COUNT_DOWN:
                        videoFloatView.startCountDown();
                        break;
                    case TALKING:
                        videoFloatView.startTalking();
                        break;
                    case MUTE:
                        videoFloatView.mute();
                        break;
                    case LISTENING:
                        videoFloatView.startListening();
                        break;
                    case CLOSE_AUDIO:
                        videoFloatView.closeAudio();
                        break;
                }
            }
        }
    }

    /**
     * Sends an implicit broadcast: mute is true when loading starts and false from
     * enableGameMusic.
     */
    private void sendMuteBroadcast(boolean isMute) {
        Intent intent=new Intent();
        intent.setAction("ENABLE_GAME_BACKGROUND_MUSIC");
        intent.putExtra("IS_MUTE_GAME_BACKGROUND_MUSIC",isMute);
        ShanliaoApplication.getSharedContext().sendBroadcast(intent);
    }

    public void setOutsideState(RoomType state) {
        // A null argument is ignored and the previous state is kept; setTalkMode does the same.
        if(state!=null){
            this.outsideState=state;
        }
    }

    public void setTalkMode(TalkType type) {
        if(type!=null){
            this.talkMode=type;
        }
    }

    /**
     * Gates the notification in onConnect, the reshow in onDisconnect, onFloatClick and
     * isCurrentGroupTalking.
     */
    private boolean audioMode;
    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public boolean getAudioMode() {
        return audioMode;
    }

    public TalkType getTalkMode() {
        return talkMode;
    }

    AudioStates.AudioStatus getTalkState() {
        return talkState;
    }

    public void onMenuClosed(){
        // Tells the group menu its dialog is gone, then pauses the countdown animation if one is
        // running.
        groupTalk.onDialogDismissed();
        refreshCountDownView();
    }

    private void refreshCountDownView() {
        if(videoFloatView!=null) {
            if (talkState == AudioStates.AudioStatus.COUNT_DOWN) {
                videoFloatView.pauseAnimation();
            }
        }
    }

    public void onFloatClick(){
        // With audio mode off or talk mode NONE this does nothing.
        if(getAudioMode()) {
            if (getTalkMode() == TalkType.PERSONAL_TALK) {
                CallShortcuts.CallControlActions.endVoiceCall(AudioTalkState.getInstance().getPeerId());
            } else if (getTalkMode() == TalkType.GROUP_TALK) {
                CallShortcuts.CallStateActions.leaveGroupCall(AudioTalkState.getInstance().getPeerId());
            }
        }
    }

    public void onBallClick(){
        handleBallTap();
    }

    /** True while a call is going on, which its floating ball shows. */
    public boolean isCallActive() {
        // Returns floatShowing, so it is false whenever the ball is hidden, for example after
        // onConnect or while overlay permission is missing, whatever the talk state.
        return floatShowing;
    }

    /**
     * True only when audio mode is on, the mode is GROUP_TALK and the talk's peer id equals
     * groupId. Example: peer 42 and groupId 42 give true; groupId 7 gives false. floatShowing is
     * only logged.
     */
    public boolean isCurrentGroupTalking(long groupId){
        boolean isCurrentTalk=true;
        boolean audioMode=getAudioMode();
        boolean isGroupTalk=getTalkMode() == TalkType.GROUP_TALK;
        boolean isCurrentGroup=AudioTalkState.getInstance().getPeerId()==groupId;
        Logger.logWithTag("isCurrentGroupTalking audioMode = "+audioMode+", isGroupTalk = "+isGroupTalk+
                ", isCurrentGroup = "+isCurrentGroup+", isShowing = "+floatShowing);
        if(!audioMode || !isGroupTalk || !isCurrentGroup){
            isCurrentTalk=false;
        }
        return isCurrentTalk;
    }

    /**
     * The first tick comes after 1000 ms; timeRunnable then reposts itself every second until
     * releaseResources cancels it.
     */
    public void startTimeTask() {
        timeTask.postDelayed(timeRunnable,1000);
    }

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Counting is moved to the main thread, where elapsedSeconds is also read by
            // onConnect. In the background each tick also updates the notification: after 65 ticks
            // it shows 65 seconds.
            ThreadUtils.runOnMainThread(()->{
                elapsedSeconds++;
                if(foreground){
                    timeTask.postDelayed(timeRunnable,1000);
                }else {
                    if(audioCountDown!=null) {
                        audioCountDown.updateTalkTime(elapsedSeconds);
                    }
                    timeTask.postDelayed(timeRunnable,1000);
                }
            });
        }
    };

    /**
     * Cancels and drops the notification, stops the tick and sets the count to 0; startTimeTask
     * must be called again to resume counting.
     */
    public void releaseResources() {
        if(audioCountDown!=null){
            audioCountDown.cancelNotification();
            audioCountDown.release();
            audioCountDown=null;
        }
        timeTask.cancel(timeRunnable);
        elapsedSeconds=0;
    }

    private void handleBallTap() {
        // Opens the talk's chat only when no shake dialog or unlock screen shows and either the
        // room state is OUT_SIDE or no talk is in progress. Otherwise it falls through to the
        // group special cases and the menu.
        if ((!ShakeManager.getInstance().isDialogShowing() && !StatusProxy.getInstance().isUnlockScreenShowing())&&(outsideState== RoomType.OUT_SIDE || !AudioTalkState.getInstance().isInTalk())) {
            openTalkChat();
        } else{
            if(getTalkMode()==TalkType.GROUP_TALK && videoFloatView!=null){
                // A loading group talk ignores the tap, and a closed-audio group talk hands it to
                // the group menu without showing the popup.
                if(talkState==AudioStates.AudioStatus.LOADING){
                    return;
                }else if(talkState==AudioStates.AudioStatus.CLOSE_AUDIO){
                    groupTalk.handleCloseAudio(talkState);
                    return;
                }
            }
            // A group talk counting down gets the finish dialog instead of the popup menu.
            if(getTalkMode()==TalkType.GROUP_TALK&&talkState== AudioStates.AudioStatus.COUNT_DOWN){
                groupTalk.showFinishDialog();
            }else{
                showPopMenu();
            }
            refreshCountDownView();
        }
    }

    /**
     * With mode NONE nothing is opened.
     */
    private void openTalkChat() {
        if (getTalkMode() == TalkType.PERSONAL_TALK) {
            personalTalk.openPersonalChat();
        } else if (getTalkMode() == TalkType.GROUP_TALK) {
            groupTalk.openGroupChat();
        }
    }

    /**
     * Builds a new dialog on the current top activity for each tap. Its items come from the helper
     * for the current mode, and with mode NONE it shows empty. The cached listeners keep menuOpen
     * in step with this dialog.
     */
    private void showPopMenu(){
        if(videoFloatView !=null){
            AlertListDialog dialog = new AlertListDialog(ViewMediaUtils.getTopActivity());
            dialog.clear();
            if (getTalkMode() == TalkType.PERSONAL_TALK) {
                personalTalk.buildMenu(dialog, talkState);
            } else if (getTalkMode() == TalkType.GROUP_TALK) {
                groupTalk.buildMenu(dialog, talkState);
            }
            dialog.setOnItemClickListener(getItemClickListener());
            dialog.setOnShowListener(getPopShowListener());
            dialog.setOnDismissListener(getPopDismissListener());
            dialog.show();
        }
    }

    /**
     * One listener instance is created on first use and shared by every popup; the show and
     * dismiss getters do the same.
     */
    private PopItemClickListener getItemClickListener(){
        if(itemClickListener==null){
            itemClickListener=new PopItemClickListener();
        }
        return itemClickListener;
    }

    private PopShowListener getPopShowListener(){
        if(popShowListener==null){
            popShowListener=new PopShowListener();
        }
        return popShowListener;
    }

    private PopDismissListener getPopDismissListener(){
        if(popDismissListener==null){
            popDismissListener=new PopDismissListener();
        }
        return popDismissListener;
    }

    private class PopItemClickListener implements OnItemClickListener {
        @Override
        public void onPopListItemClick(int position, ListItem item, int identity) {
            if(getTalkMode()==TalkType.PERSONAL_TALK){
                // The position is passed straight to the helper that built the items, so it must
                // match the order used in that helper's buildMenu.
                personalTalk.onMenuItemClick(position);
            }else if(getTalkMode()==TalkType.GROUP_TALK){
                groupTalk.onMenuItemClick(position);
            }
        }
    }

    private class PopShowListener implements ActionListener {
        @Override
        public void onAction() {
            menuOpen=true;
        }
    }

    private class PopDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            menuOpen=false;
        }
    }

    private void requestRecordPermission() {

        // Fixed request code passed with the overlay request; any result handling must match this
        // value.
        int permission = 8193;

        FloatWindowPermission.requestOverlayPermission(ViewMediaUtils.getTopActivity(), permission);
    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call; the JVM's class initialization makes that happen once.
     */
    private static class SingletonHolder {

        public static final AudioTalkBallController instance = new AudioTalkBallController();
    }
}
