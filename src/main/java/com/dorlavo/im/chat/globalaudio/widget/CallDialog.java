/*
 * Full-screen call dialog that wraps a CustomDialog around an inflated call layout and switches it
 * between waiting, calling and busy views. The constructor inflates the layout and looks up its
 * views. It creates two RtcEngine renderer surfaces kept in static fields, sets the window to show
 * over the lock screen, and binds key and click handlers. Callers then attach listeners and call
 * show, which pauses the talk timer, registers a network receiver and subscribes to timer ticks;
 * hangUp undoes these steps. Subclasses tune behaviour through protected hooks for the layout,
 * answer button, vibration, sound and volume keys.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.audio.AudioSessionManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.globalaudio.control2.AudioController;
import com.dorlavo.im.chat.globalaudio.media.call.CallSession;
import com.dorlavo.im.chat.globalaudio.permission.FloatWindowPermission;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkTimer;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.dialog.CustomDialog;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacketui.netstatus.NetStateListener;
import com.dorlavo.im.redpacketui.netstatus.NetStateReceiver;
import com.dorlavo.im.redpacketui.netstatus.NetUtils.NetStateInfo;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.DrawRippleView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import io.agora.rtc.RtcEngine;

/**
 * Gets talk-timer ticks through onTick. Ripple completion arrives through onAnimationFinished,
 * which does nothing here.
 */
public class CallDialog implements AudioTalkTimer.TickListener, DrawRippleView.StopDrawCallback {
    private CustomDialog dialog;
    RelativeLayout answerLayout;
    private TextView statusView;
    private TextView nameView;
    private CustomRoundImage portraitView;
    private TextView timeView;
    private TextView soundTimeView;
    private String peerNumber;
    private ImageView hangUpButton;
    private ImageView floatButton;
    private ImageView voiceFloatButton;
    private ImageView cancelButton;
    ImageView recallButton;
    DrawRippleView rippleView;
    private ImageView speakerButton;
    private RelativeLayout switchLayout;
    private RelativeLayout waitingLayout;
    private RelativeLayout callingLayout;
    private RelativeLayout hangUpCallingLayout;
    private LinearLayout userInfoLayout;
    private LinearLayout callingControls;
    private ImageView answerButton;
    private Context context;
    private View.OnClickListener hangUpListener;
    /**
     * Only the flag starts true; the speaker button image changes only when setSpeakerOn is
     * called.
     */
    private boolean speakerOn = true;
    private boolean ended = false;
    private boolean canceled = false;
    /**
     * Time of the last click accepted by throttledClick. All throttled controls of one dialog
     * share it, so a click on one control blocks the others for 800 ms.
     */
    private long lastClickTime;
    /**
     * Stays 1 in this class; configureWindow applies it only when below 1.
     */
    private float alpha = 1f;
    //Anyway to solve this?
    public static SurfaceView remoteView;
    /**
     * Static, so each new dialog replaces the surfaces of the previous one. setVideoCall and
     * getRemoteView act on the newest surfaces.
     */
    public static SurfaceView localView;
    LinearLayout callViewLayout;
    LinearLayout busyLayout;
    /**
     * Static lock, so throttledClick is serialised across all dialogs, while each dialog keeps its
     * own lastClickTime.
     */
    private static Object lock = new Object();
    /**
     * Last value passed to setVideoCall; toggleVideo flips it.
     */
    private boolean videoCall;

    /**
     * Also reveals the voice-call timer, which initViews starts hidden.
     */
    public void showControls() {
        switchLayout.setVisibility(View.VISIBLE);
        voiceFloatButton.setVisibility(View.VISIBLE);
        soundTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the button that shrinks the call into a floating window.
     */
    public void setFloatEnabled(boolean enabled) {
        floatButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** A video call shows both camera surfaces; a voice call hides them. */
    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
        int visibility = videoCall ? View.VISIBLE : View.GONE;
        remoteView.setVisibility(visibility);
        localView.setVisibility(visibility);
    }

    /** An incoming video call: the camera surfaces are shown. */
    public void showVideoLayout() {
        setVideoCall(true);
    }

    /** Hides the camera surfaces when they are shown, shows them when hidden. */
    public void toggleVideo() {
        setVideoCall(!videoCall);
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * Only stores the flag and swaps the button image; audio routing is not changed here.
     */
    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
        if (speakerOn) {
            speakerButton.setBackgroundResource(R.drawable.call_switch_speak_phone_on);
        } else {
            speakerButton.setBackgroundResource(R.drawable.call_switch_speak_phone_off);
        }
    }

    public SurfaceView getRemoteView() {
        return remoteView;
    }

    public CallDialog(Context context) {
        this.context = context;
        this.initViews();
    }

    /**
     * Order matters. The layout is inflated before the dialog wraps it. Views are looked up before
     * the ripple is configured. The renderer surfaces go into the static fields before
     * bindClickListeners attaches handlers to them.
     */
    private void initViews() {
        View layout = this.inflateLayout();
        ShakeManager.getInstance().setLooping(true);
        this.dialog = new CustomDialog(context, layout, R.style.AlertDialog);

        rippleView = (DrawRippleView) layout.findViewById(R.id.drvView);
        portraitView = (CustomRoundImage) layout.findViewById(R.id.ivPortrait);
        nameView = (TextView) layout.findViewById(R.id.tvName);
        statusView = (TextView) layout.findViewById(R.id.tvStatus);
        hangUpButton = (ImageView) layout.findViewById(R.id.ivHangUp);
        answerButton = (ImageView) layout.findViewById(R.id.ivAnswer);
        answerLayout = (RelativeLayout) layout.findViewById(R.id.rlAnswer);
        // Subclass hook. BusyCallDialog returns false, so its answer layout starts gone.
        if (showAnswerButton()) {
            this.answerLayout.setVisibility(View.VISIBLE);
        } else {
            this.answerLayout.setVisibility(View.GONE);
        }
        callViewLayout = (LinearLayout) layout.findViewById(R.id.llCallView);
        busyLayout = (LinearLayout) layout.findViewById(R.id.llBusyView);
        cancelButton = (ImageView) layout.findViewById(R.id.ivCancel);
        recallButton = (ImageView) layout.findViewById(R.id.ivRecalling);
        callingLayout = (RelativeLayout) layout.findViewById(R.id.rlCalling);
        switchLayout = (RelativeLayout) layout.findViewById(R.id.rlSwitch);
        userInfoLayout = (LinearLayout) layout.findViewById(R.id.llUserInfo);
        waitingLayout = (RelativeLayout) layout.findViewById(R.id.rlWaiting);
        hangUpCallingLayout = (RelativeLayout) layout.findViewById(R.id.rlHangUpCalling);
        timeView = (TextView) layout.findViewById(R.id.tvShowTime);
        soundTimeView = (TextView) layout.findViewById(R.id.tvSoundShowTime);
        callingControls = (LinearLayout) layout.findViewById(R.id.llCallingCtr);
        floatButton = layout.findViewById(R.id.ivToFloatView);
        voiceFloatButton = layout.findViewById(R.id.ivVoiceCallToFloatView);
        speakerButton = layout.findViewById(R.id.ivSwitchSpeakPhone);

        rippleView.setStopDrawCallback(this);
        // These overridable hooks run from the constructor, before any subclass field initialisers
        // run, so overrides must not read subclass fields.
        rippleView.setIsNeedVibrate(this.isVibrateNeeded());
        rippleView.setSoundEnabled(this.isAnimationNeeded());
        busyLayout.setVisibility(View.GONE);
        soundTimeView.setVisibility(View.GONE);
        FrameLayout flRemote = layout.findViewById(R.id.flRemote);
        SurfaceView remote = RtcEngine.CreateRendererView(context);
        flRemote.addView(remote);
        remoteView = remote;
        FrameLayout flLocal = layout.findViewById(R.id.flLocal);
        SurfaceView local = RtcEngine.CreateRendererView(context);
        // Draws the local preview surface above other media surfaces when both frames overlap.
        local.setZOrderMediaOverlay(true);
        flLocal.addView(local);
        localView = local;
        AudioController.remoteSurface = localView;
        AudioController.localSurface = remoteView;
        // The dialog can't be cancelled; the key listener also consumes the back key.
        setCancelable(false);
        this.configureWindow();
        bindClickListeners();

        // Clicks on this area pause the call session through the shared throttle.
        View.OnClickListener SwitchCameraListener = (v)->{throttledClick((view)->{
            Logger.debug("switchCamera  onClick");
            CallSession.getInstance().pause();
        },v);};
        layout.findViewById(R.id.rlSwitchCamer).setOnClickListener(SwitchCameraListener);

        // Connects the session, then shows the waiting layout with its controls and the calling
        // status text. showCallingView also shows the dialog without pausing music.
        View.OnClickListener SwitchCallingListener = (v)->{throttledClick((view)->{
            CallSession.getInstance().connect();
            showCallingView(false);
            voiceFloatButton.setVisibility(View.VISIBLE);
            setStatusText(context.getString(R.string.calling));
        },v);};
        layout.findViewById(R.id.rlSwitchCalling).setOnClickListener(SwitchCallingListener);

    }
    /**
     * Ends the session through CallSession.hangUp.
     */
    public void switchCamera(){
        CallSession.getInstance().hangUp();
    }
    /**
     * Toggles the camera through CallSession.
     */
    public void hangUpCalling(){
        CallSession.getInstance().toggleCamera();
    }
    public void showCallingControls(){
        // Slides the controls from one control-height below up to rest over 100 ms. Visibility is
        // set only when the slide ends, and then any pending auto-hide is replaced by a fresh
        // five-second one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(callingControls, "translationY",callingControls.getHeight(), 0);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callingControls.setVisibility(View.VISIBLE);
                ThreadUtils.removeCallbacks(autoHideTask);
                ThreadUtils.postDelayed(autoHideTask, 5*1000);
            }
        });
        animator.start();

    }
    public void hideCallingControls(){

        // Slides down by the control height at the animator's default duration and sets the
        // controls GONE at the end. A pending auto-hide stays queued, but it checks visibility
        // first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(callingControls, "translationY",0, callingControls.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callingControls.setVisibility(View.GONE);
            }
        });
        animator.start();

    }

    /**
     * Shows the dialog with music left playing, then switches layouts on the main thread. With
     * true, the calling layout replaces the waiting one and the controls auto-hide after 5 s. With
     * false, the waiting layout is shown with the voice float button and the other controls.
     */
    public void showCallingView(boolean isShow){
        this.show(false);
        Logger.debug("showCallingView  isShow:"+isShow);
        ThreadUtils.runOnMainThread(() -> {
            if(isShow){
                // Earlier pending hides are not removed here, so several can be queued; each one
                // checks visibility before hiding.
                ThreadUtils.postDelayed(autoHideTask, 5*1000);
                waitingLayout.setVisibility(View.GONE);
                callingLayout.setVisibility(View.VISIBLE);
            }else {
                waitingLayout.setVisibility(View.VISIBLE);

                voiceFloatButton.setVisibility(View.VISIBLE);
                callingLayout.setVisibility(View.GONE);
                showControls();
            }
        });
    }

    /**
     * Posted with a delay by showCallingControls and showCallingView. It hides only if the
     * controls are still visible, so it does nothing after a manual hide.
     */
    private Runnable autoHideTask = new Runnable(){
        @Override
        public void run() {
            if(callingControls.getVisibility() == View.VISIBLE){
                hideCallingControls();
            }
        }
    };


    private void bindClickListeners(){
        this.dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Volume keys stop all ShakeManager output only when the subclass enables it. The key
            // event is not consumed, so the volume still changes.
            if (canHandleVolumeKeys()) {
                //Mute the ringtone
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                    ShakeManager.getInstance().stopAll();
                }
            }

            //Consume the back key so the dialog is not dismissed
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        // Hangs up only while the dialog is showing; taps after dismissal do nothing.
        cancelButton.setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing())
                hangUp();
        });
        // Tapping the remote surface toggles the calling controls.
        remoteView.setOnClickListener(view -> {
            if(callingControls.getVisibility() == View.VISIBLE){
                hideCallingControls();
            }else {
                showCallingControls();
            }
        });
        // Tapping the local surface resumes the call session.
        localView.setOnClickListener(view -> {
           CallSession.getInstance().resume();
        });
    }

    /**
     * Off by default; subclasses opt in so volume keys can silence the ringtone.
     */
    protected boolean canHandleVolumeKeys() {
        return false;
    }

    /**
     * True only when notifications and vibration are both enabled in the stored notify settings.
     */
    protected boolean isVibrateNeeded() {
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled()
                && ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isVibrateEnabled();
    }

    /**
     * With a ripple view, applies the given sound and vibrate flags, cancels its timeout, stops it
     * and turns its animation off. Without one, ShakeManager's vibration and player are stopped
     * directly.
     */
    public void stopRipple(boolean needSound, boolean vibrate) {
        if (rippleView != null) {
            rippleView.setSoundEnabled(needSound);
            rippleView.setIsNeedVibrate(vibrate);
            rippleView.cancelTimeout();
            rippleView.stop();
            rippleView.setIsNeedAnimation(false);
        } else {
            ShakeManager.getInstance().cancelVibrate();
            ShakeManager.getInstance().stopPlayer();
        }

    }

    @Override
    public void onAnimationFinished(boolean stopOwenRipple) {

    }

    /**
     * True only when notifications and sound are both enabled; the result sets the ripple's sound
     * flag.
     */
    protected boolean isAnimationNeeded() {
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled()
                && ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isSoundEnabled();
    }

    protected boolean showAnswerButton() {
        return true;
    }

    /**
     * Lets the dialog turn the screen on, appear over the lock screen and dismiss the keyguard, at
     * full screen size. Does nothing when the dialog has no window.
     */
    private void configureWindow() {
        Window win = this.dialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams winParams = win.getAttributes();

            if (this.getAlpha() < 1.0f) {
                winParams.alpha = this.getAlpha();
            }

            winParams.flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

            win.setAttributes(winParams);
            win.setWindowAnimations(R.style.CallDialogAnimation);
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Forwards to the dialog; does nothing before the dialog exists.
     */
    public void setCancelable(boolean cancelable) {
        if (this.dialog != null) {
            this.dialog.setCancelable(cancelable);
        }
    }

    private View inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(this.getLayoutId(), null);
    }

    /**
     * A replacement layout must contain the ids looked up in initViews. Most results are cast and
     * used during construction without null checks.
     */
    protected int getLayoutId() {
        return R.layout.alertdialog_call;
    }

    @Deprecated
    public void d(boolean hangingUp) {
    }

    public void setStatusText(String text) {
        if (statusView != null){
            statusView.setText(text);
        }
    }

    public void n() {

    }

    /**
     * Keeps the number for showEmptyUserInfo and renders it into the name view through
     * AvatarLoader.
     */
    public void loadPeer(String peerNumber) {
        this.peerNumber = peerNumber;
      AvatarLoader.setEmojiText(peerNumber, nameView);
    }

    /**
     * The avatar loads from the URL built from portraitText, with the peer passed as the display
     * name.
     */
    public void updateUserInfo(String portraitText, String peer) {
        this.loadPeer(peer);
        if (this.portraitView != null) {
      portraitView.loadUrlWithName(AvatarUrls.getAvatarUrl(portraitText), peer);
        }
    }

    /**
     * An empty portrait text loads a name-based placeholder from the stored peer number; otherwise
     * the avatar URL is loaded. Either way, callDialog's onCallEnded then shows that dialog with
     * music paused.
     */
    public void showUserInfo(String portraitText, CallDialog callDialog) {
        if (StringUtils.isEmpty(portraitText)) {
            this.showEmptyUserInfo(callDialog);
        } else {
            this.checkName(portraitText);
            this.showPortraitAndFinish(portraitText, callDialog);
        }
    }

    public void e(boolean hangingUp) {

    }

    private void checkName(String portraitText) {
        if (StringUtils.isEmpty(portraitText)) {
        }
    }

    private void showPortraitAndFinish(String portraitText, CallDialog callDialog) {
      portraitView.loadUrl(AvatarUrls.getAvatarUrl(portraitText));
        callDialog.onCallEnded();
    }

    private void showEmptyUserInfo(CallDialog callDialog) {
        portraitView.loadUrlWithName("", peerNumber);
        callDialog.onCallEnded();
    }

    /**
     * Stored for onNetDisconnected, which fires it with the hang-up button as the view. Both
     * hang-up controls share the click throttle.
     */
    public void setHangUpListener(View.OnClickListener listener) {
        hangUpListener = listener;
        if (hangUpButton != null) {
            hangUpButton.setOnClickListener(view -> {
                throttledClick(listener, view);
            });
        }
        if (hangUpCallingLayout != null) {
            hangUpCallingLayout.setOnClickListener(view -> {
                throttledClick(listener, view);
            });
        }
    }

    public void setAnswerListener(View.OnClickListener listener) {
        if (answerButton != null) {
            answerButton.setOnClickListener(view -> {
                throttledClick(listener, view);
            });
        }
    }

    public void setFloatListener(View.OnClickListener listener) {
        if (floatButton != null) {
            floatButton.setOnClickListener(view -> {
                // Without overlay permission, the permission dialog opens and neither the listener
                // nor the throttle time is touched.
                if (!checkPermission()) {
                    return;
                }
                throttledClick(listener, view);
            });
        }
    }
    public void setVoiceFloatListener(View.OnClickListener listener) {
        if (voiceFloatButton != null) {
            voiceFloatButton.setOnClickListener(view -> {
                if (!checkPermission()) {
                    return;
                }
                throttledClick(listener, view);
            });
        }
    }
    /**
     * Runs l only when more than 800 ms have passed since the last accepted click; rejected clicks
     * don't move the window. Example: after an accepted click at 1000, a click at 1700 is dropped
     * and one at 1900 runs. The first click always passes because lastClickTime starts at 0.
     */
    private void throttledClick(View.OnClickListener l, View view) {
        synchronized (lock) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > 800) {
                l.onClick(view);
                lastClickTime = currentTime;
            }
        }
    }

    private boolean checkPermission() {
        boolean hasPermission = FloatWindowPermission.hasOverlayPermission(ShanliaoApplication.getSharedContext());
        if (!hasPermission) {
            // The permission dialog opens on the current top activity, since this dialog holds no
            // activity of its own.
            FloatWindowPermission.showOverlayPermissionDialog(ViewMediaUtils.getTopActivity());
            return false;
        }
        return true;
    }

    /**
     * After the caller's listener runs, the dialog's key listener is cleared. Does nothing when
     * the dialog is null.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            this.dialog.setOnDismissListener(dialog1 -> {
                listener.onDismiss(dialog1);
                this.dialog.setOnKeyListener(null);
            });
        }
    }

    public void setSwitchListener(View.OnClickListener listener) {
        switchLayout.setOnClickListener(view -> {
            throttledClick(listener, view);
        });
    }

    public void hideAnswerButton() {
        if (this.answerLayout != null) {
            this.answerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops ringing without changing the ripple's sound or vibrate flags. Falls back to
     * ShakeManager when there is no ripple view.
     */
    public void stopCall() {
        if (rippleView != null) {
            rippleView.cancelTimeout();
            rippleView.stop();

        } else {
            ShakeManager.getInstance().cancelVibrate();
            ShakeManager.getInstance().stopPlayer();
        }
    }

    /**
     * Undoes show: resumes the talk timer, unregisters the network receiver, stops ringing,
     * dismisses the dialog and drops the tick listener.
     */
    public void hangUp() {
        AudioTalkTimer.getInstance().setPaused(false);
        NetStateReceiver.unregister(context);
        this.stopCall();
        this.dismissDialog();
        AudioTalkTimer.getInstance().removeListener(this);
    }

    /**
     * If dismissing or releasing the ripple throws, all ShakeManager output is stopped instead.
     */
    private void dismissDialog() {
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
                rippleView.release();
            } catch (Exception e) {
                ShakeManager.getInstance().stopAll();
            }
        }
    }

    public void onCallEnded() {
        this.show(true);
    }

    /**
     * Safe to call again while showing, since the dialog itself is shown only once. The receiver
     * is still re-registered and the tick listener re-added on every call.
     */
    public void show(boolean needPause) {
        if (this.dialog != null) {
            AudioTalkTimer.getInstance().setPaused(true);
            Logger.debug("[socket] PrivateChat Talk: Dialog show");
            if (needPause) {
                SystemUtils.pauseMusic(this.context);
            }
            AppUtils.bringAppToFront(context);
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
            registerNetReceiver();

            AudioTalkTimer.getInstance().addListener(this);
        }
    }

    /**
     * On disconnect, nothing happens while the tracker still reports a connection or a call is in
     * progress. Otherwise the stored hang-up listener fires on the main thread and the audio
     * session is released.
     */
    private void registerNetReceiver() {
        NetStateReceiver.register(context);
        NetStateReceiver.setNetStateListener(new NetStateListener() {

            @Override
            public void onNetConnected(NetStateInfo info) {
                super.onNetConnected(info);
            }

            @Override
            public void onNetDisconnected() {
                if (CacheUtils.ActivityTracker.isConnected(context) || AudioTalkTimer.getInstance().isInCall()) {
                    return;
                }

                ThreadUtils.runOnMainThread(() -> {
                    if (hangUpListener != null) {
                        hangUpListener.onClick(hangUpButton);
                    }
                    AudioSessionManager.getInstance().release();
                });
            }
        });
    }

    public boolean isShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onTick(int ticker) {
        if (timeView != null && isShowing()) {
            timeView.setText(DateUtils.formatDuration(ticker));
        }
        if (soundTimeView != null && isShowing()) {
            soundTimeView.setText(DateUtils.formatDuration(ticker));
        }
    }

}
