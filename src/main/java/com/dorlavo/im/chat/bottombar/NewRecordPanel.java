/*
 * A hold-to-record voice panel. Touches on the record button go to RecordButtonHelper, which
 * returns a RecordState. A down press starts, a release in NORMAL finishes, CANCEL aborts, and
 * LOCK keeps recording after release. A press shows the panel, plays the start sound and pauses
 * the audio playlist. It then posts hideRunnable, which 300 ms later checks permission and starts
 * the AudioController recording under a new cache key. Sending or cancelling undoes those side
 * effects: it collapses the bottom bar, hides the keyboard mask and re-enables swipe-back. The
 * result comes back through the AudioListener callbacks and is forwarded to the
 * RecordResultListener.
 */
package com.dorlavo.im.chat.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.audio.AudioListener;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.reply.RecordButtonHelper;
import com.dorlavo.im.chat.sound.RecordSoundPlayer;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.mainview.swipeback.BaseActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.HashMap;
import java.util.Map;

public class NewRecordPanel extends FrameLayout implements View.OnClickListener, View.OnTouchListener, AudioListener {
    /**
     * RecordButtonHelper.onTouch returns these states. finishRecord treats the three cancel states
     * alike. LOCK makes onTouch return before any finish logic runs.
     */
    static public enum RecordState{
        NORMAL,
        CANCEL_AND_SLIDE,
        ONLY_CANCEL,
        CANCEL,
        LOCK;
    }

    /**
     * start fires when the recorder starts, onResult carries the key and ms from
     * onPlayProgressInt, and onCancelled fires on every stopAndCancel, including presses that are
     * too short.
     */
    public interface RecordResultListener{
        void onResult(String key, int ms);
        void start();
        void onCancelled();
    }
    
    public interface GuideListener{
    	
    	
    }
    
    public static final int SLIDE_DISTANCE =ViewMediaUtils.dpToPx(50);
    private RecordState recordState = RecordState.NORMAL;
    public static final int LOCK_DISTANCE = ViewMediaUtils.dpToPx(90);
    public static final int HALF_BUTTON_SIZE = ViewMediaUtils.dpToPx(45);

    private boolean canceled = false; // whether you have canceled record

    private long recordStartTime; // when started recording;
    private String currentRecordKey; // the key of current cache file;
    /**
     * Every key created by startRecording is added and kept, so onPlayProgressInt also accepts
     * results for earlier keys.
     */
    private Map<String, Boolean> keyMap = new HashMap<String, Boolean>();

    private long pressTime; // when user press;

    private Context context;

    private RecordResultListener resultListener; // a listener on result;

    private GuideListener guideListener;

    private ChatInputBottomWidget inputWidget;

    private String lastRecordKey; // last record key;
    private int lastStatus; // last record status;

    private WindowManager windowManager;
    private WindowManager.LayoutParams maskLayoutParams;
    
    double volume;

    /**
     * Set when DPAD_CENTER or ENTER starts a recording; the next key with any other code then
     * finishes it.
     */
    private boolean pressed  = false;

    /**
     * Returned by isRecording; it mirrors the last setViewVisibility call.
     */
    private boolean panelVisible  = false;

    private View anchorView;
    private View touchView;

    private RecordButtonHelper recordController;

    private View rootView;

    public NewRecordPanel(Context context) {
        this(context, null);
    }

    public NewRecordPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this view as the root attaches the layout, so rootView is this panel itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_record_panel, this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initRecordController();
    }

    private void initRecordController() {
        if(rootView == null) {
            return;
        }
        View view = findViewById(R.id.stubRecordController);
        // In the helper's callbacks, cancelRecord hides the panel and cancels the recording, while
        // lockRecord hides the panel and sends it.
        recordController = new RecordButtonHelper(context, view);
        recordController.setListener(new RecordButtonHelper.RecordActionListener() {
            @Override
            public void cancelRecord() {
                recordState = RecordState.NORMAL;
                setViewVisibility(false);
                stopAndCancel();
            }

            @Override
            public void lockRecord() {
                recordState = RecordState.NORMAL;
                setViewVisibility(false);
                stopAndSend();
            }
        });
    }


    public void setWidget(ChatInputBottomWidget widget) {
        this.inputWidget = widget;
    }

    public void setTouchView(View touchView){
        this.touchView = touchView;
    }
    public void setAnchorView(View anchorView){
        this.anchorView = anchorView;
    }
    /**
     * The anchor's screen rectangle, refreshed on each touch and after keyboard changes while
     * locked; updateLayoutHeight sizes the panel from its bottom.
     */
    private Rect anchorBounds = new Rect();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.touchView = v;
        if(anchorView != null) {
            anchorView.getGlobalVisibleRect(anchorBounds);
        }

        // filter touch action;
        if ((inputWidget != null && inputWidget.isShowDestructView())
                || (canceled && event.getAction() != MotionEvent.ACTION_DOWN)) {
            // After a cancel, every event except ACTION_DOWN is swallowed; the next down press
            // clears canceled.
            return true;
        }

        // refuse to record while the global audio mode is active;
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            ToastUtil.showToast(ShanliaoApplication.getSharedContext(), AppUtils
                    .getCallBusyMessage());
            return true;
        }

        // when audio permission has not been granted, the user needs grant a permission first;
        if (!PermissionHelper.getInstance().hasAudioPermission(context)) {
            // The event is consumed without recording, so the user has to press again after
            // granting permission.
            Activity activity = context instanceof Activity
                    ? (Activity) context : ViewMediaUtils.getTopActivity();
            PermissionHelper.getInstance().ensureAudioPermission(activity);
            return true;
        }

        // All of the branching below depends on the state the helper computes from this event and
        // the anchor.
        recordState = recordController.onTouch(v, event, anchorView);

        // A locked recording is not finished by this method, so lifting the finger leaves it
        // running.
        if(recordState == RecordState.LOCK) {
            return true;
        } if(recordState == RecordState.CANCEL) {
            // canceled makes the rest of this gesture ignored, and removing hideRunnable stops a
            // recorder start that is still pending.
            canceled = true;
            cancelAndHide();
            ThreadUtils.removeCallbacks(hideRunnable);
            stopAndCancel();
        }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            canceled = false;
            startRecord();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On release, only NORMAL finishes here; any other state leaves the recording
            // untouched.
            if (recordState == RecordState.NORMAL) {
                finishRecord();
            }
        }
        return true;
    }

    public boolean isLocked() {
        return recordState == RecordState.LOCK;
    }

    public boolean isRecording() {
        // This turns true as soon as the finger is down, before hideRunnable actually starts the
        // recorder.
        return panelVisible;
    }

    /** Moves the key focus to this panel, whose onKeyDown starts recording on DPAD_CENTER/ENTER. */
    public void focusRecordButton() {
        setFocusable(true);
        requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (isEnabled() && !pressed){
                    pressed = true;
                    startRecord();
                    return true;
                }
                break;
            default:
                if (pressed){
                    pressed = false;
                    // ONLY_CANCEL makes finishRecord cancel instead of send. A press shorter than
                    // 400 ms cancels either way.
                    recordState = RecordState.ONLY_CANCEL;
                    finishRecord();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs 300 ms after a press. finishRecord removes it, so a press released within 300 ms never
     * starts the recorder.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            setViewVisibility(true);
            // Falls back to the top activity when the context is not an Activity.
            Activity activity = context instanceof Activity
                    ? (Activity) context : ViewMediaUtils.getTopActivity();
            if (PermissionHelper.getInstance().ensureAudioPermission(activity)) {
                startRecording();
            }
        }
    };

    private void startRecord() {

        // refuse to record while the global audio mode is active;
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            ToastUtil.showToast(context, AppUtils.getCallBusyMessage());
            return;
        }
        beginRecord();
    }

    private void beginRecord() {
        if (inputWidget != null && inputWidget.isInputTextShown()) {
            inputWidget.setInputTextShown(false);
        }
        setViewVisibility(true);
        pressTime = System.currentTimeMillis();
        RecordSoundPlayer.getInstance().playStartRecord();
        // Playlist playback stays disabled until stopAndSend, stopAndCancel or onError re-enables
        // it.
        AudioPlaylist.getInstance().setEnabled(false);
        // Removing the callback before posting keeps at most one start pending.
        ThreadUtils.removeCallbacks(hideRunnable);
        ThreadUtils.postDelayed(hideRunnable, 300);
    }

    @Override
    public void onProgressUpdate(float percent, String key, String url) {
    }

    public void cancelRecord() {
        // Unlike cancelRecordingFully, this also sets canceled, so the rest of the current gesture
        // is ignored.
        canceled = true;
        cancelAndHide();
        stopAndCancel();
    }

    private void finishRecord() {
        // A press under 400 ms shows the too-short toast, cancels and hides the panel.
        if (System.currentTimeMillis() - pressTime < 400) {
            showTooShortToast();
            ThreadUtils.removeCallbacks(hideRunnable);
            stopAndCancel();
            setViewVisibility(false);
            return;
        }
        // At 400 ms or more (for example, pressed at 1000 ms and released at 1500 ms), recordState
        // decides whether to send or cancel.
        ThreadUtils.removeCallbacks(hideRunnable);
        if (recordState == RecordState.ONLY_CANCEL || recordState == RecordState.CANCEL_AND_SLIDE|| recordState == RecordState.CANCEL) {
            stopAndCancel();
            setViewVisibility(false);
        } else {
            setViewVisibility(false);
            stopAndSend();
        }
    }

    private void showTooShortToast() {
        ToastUtil.showToastResource(context, R.string.record_time_too_short);
    }

    private void cancelAndHide() {
        recordController.reset();
        setViewVisibility(false);
    }

    /**
     * Both showing and hiding reset recordState to NORMAL, so any decision based on the state has
     * to read it before this call.
     */
    private void setViewVisibility(boolean isVisible) {
        recordState = RecordState.NORMAL;
        updateLayoutHeight();
        recordController.setRecording(isVisible);
        panelVisible = isVisible;
        // While shown, the panel is clickable and consumes touches instead of passing them to the
        // views behind it.
        rootView.setClickable(isVisible);
    }

    private void updateLayoutHeight() {
        // Skipped until an anchor rectangle has been read, since bottom is 0 until then.
        if(anchorBounds.bottom <= 0) {
            return;
        }
        int buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.actionbar_button_text_height);
        // The parent must give this view MarginLayoutParams, or the cast fails.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // For example, anchor bottom 1800, status bar 60 and button height 120 give height 1620
        // and top margin 120.
        layoutParams.height = anchorBounds.bottom - SystemUtils.getStatusBarHeight() - buttonHeight;
        layoutParams.topMargin = buttonHeight;
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    public void reset() {
        // Hides the panel without cancelling the recorder, then stops playback of the current key
        // and detaches as audio listener.
        cancelAndHide();
        unregisterRecorderListener();
    }

    public void startRecording() {
        // Any recording still running is finished first. The new key goes into keyMap before
        // prepareRecording adds the listener, so callbacks for it are accepted.
        AudioController.getInstance().finishRecording();
        recordStartTime = System.currentTimeMillis();
        currentRecordKey = CacheManager.getInstance().createAudioPath();
        keyMap.put(currentRecordKey, true);
        prepareRecording();
        if (resultListener != null) {
            resultListener.start();
        }  
    }

    private void prepareRecording() {
        BottomBarLayoutState.getInstance().setExpanded(true);
        showMask();
        setSwipeBackEnable(false);
        // Registered for each recording and removed after the first accepted result or after any
        // error.
        AudioController.getInstance().addListener(this, context);
        AudioController.getInstance().stopPlaying(currentRecordKey);
    }

    /**
     * No resultListener call is made here; the result reaches the listener only through
     * onPlayProgressInt.
     */
    private void stopAndSend() {
        AudioPlaylist.getInstance().setEnabled(true);
        BottomBarLayoutState.getInstance().setExpanded(false);
        hideMask();
        setSwipeBackEnable(true);
        AudioController.getInstance().stopRecording();
    }

    private void stopAndCancel() {
        AudioPlaylist.getInstance().setEnabled(true);
        BottomBarLayoutState.getInstance().setExpanded(false);
        hideMask();
        setSwipeBackEnable(true);
        AudioController.getInstance().cancelRecording();
        if (resultListener != null) {
            resultListener.onCancelled();
        }
    }

    /**
     * Created once and reused. hideMask only hides it, while removeMask detaches it from the
     * window.
     */
    private View cancelMaskView;

    // transparent window over the soft input area while recording
    private void showMask() {
        if (inputWidget != null && inputWidget.isKeyboardShown()) {
            if(cancelMaskView == null) {
                cancelMaskView = new View(context);
                cancelMaskView.setBackgroundResource(R.color.common_transparent_color);

                maskLayoutParams = new WindowManager.LayoutParams();
                maskLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                maskLayoutParams.height = AppPreferences.getSoftInputHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                maskLayoutParams.gravity = Gravity.BOTTOM;
                maskLayoutParams.format = PixelFormat.TRANSLUCENT;
                maskLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // NOT_FOCUSABLE leaves key input with the activity window, and NO_LIMITS lets the
                // window extend past the screen decorations.
                maskLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
            // Re-added only when detached, so repeated shows never add the same view twice.
            if(cancelMaskView.getParent() == null || !cancelMaskView.isAttachedToWindow()) {
                WindowViewHelper.addViewSafely(windowManager, maskLayoutParams, cancelMaskView);
            }
            cancelMaskView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMask() {
        if(cancelMaskView != null && cancelMaskView.getParent() != null) {
            cancelMaskView.setVisibility(View.GONE);
        }
    }

    public void removeMask() {
        if(cancelMaskView != null && cancelMaskView.getParent() != null) {
            WindowViewHelper.removeViewSafely(windowManager, cancelMaskView);
        }
    }

    private void setSwipeBackEnable(boolean enable) {
        // Has no effect unless the context is a BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setSwipeBackEnable(enable);
        }
    }

    private void unregisterRecorderListener() {
        AudioController.getInstance().stopPlaying(currentRecordKey);

        AudioController.getInstance().removeListener(this);
    }

    @Override
    public void onPlayStart(String key) {
    }

    @Override
    public void onPlayProgressInt(String key, int ms) {
        // Accepts the current key or any key created earlier; anything else, including null, only
        // detaches the listener.
        if(key == null || (!key.equals(currentRecordKey) && keyMap.get(key) == null)) {
            AudioController.getInstance().removeListener(this);
            return;
        }

        lastRecordKey = key;
        lastStatus = ms;
        dispatchResult(key, ms);


        // Detaching after one result means each registration delivers at most one onResult.
        AudioController.getInstance().removeListener(this);
    }

    private void dispatchResult(String key, int ms) {
        if (resultListener != null) {
            resultListener.onResult(key, ms);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Code 2 shows the permission dialog, 3 shows the too-short toast and -1 shows a failure
        // toast. Every code re-enables the playlist and detaches the listener.
        if(code == 2) {
        	ViewMediaUtils.showAudioPermissionDialog(getContext());
        }
        
        if(code == 3) {
            showTooShortToast();
        }

        AudioPlaylist.getInstance().setEnabled(true);
        if(code == -1) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.record_failure));
        }
        AudioController.getInstance().removeListener(this);
        ThreadUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This also resets recordState to NORMAL once the delay ends.
                setViewVisibility(false);

            }
        }, 500);
    }

    @Override
    public void onPlayComplete(String key) {
    }

    @Override
    public void onPlayStateChanged(String oldKey, String newKey, boolean playing) {
    }

    @Override
    public void onSessionChanged(String oldKey, String newKey) {
    }

    @Override
    public void onVolumeChanged(double volume) {
        Logger.log("volume:"+volume);
        this.volume = volume;
        setRecordVolume(volume);
    }

    private void setRecordVolume(double volume) {
        // The volume is truncated to an int (42.8 becomes 42) and passed along with
        // recordStartTime.
        recordController.updateTimer((int)volume,recordStartTime);
    }

    /** Drops the pending hide and stops listening to the audio controller. */
    public void release() {
        ThreadUtils.removeCallbacks(hideRunnable);
        AudioController.getInstance().removeListener(this);
    }

    public void cancelRecordingFully() {
        // Does the same as cancelRecord but leaves canceled unchanged, so the current gesture is
        // still processed.
        recordController.reset();
        setViewVisibility(false);
        stopAndCancel();
    }

    public void onRecordIdle() {

    }

    public void setOnRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }
    
    public void setGuideListener(GuideListener listener){
    	this.guideListener = listener;
    }

    public void setKeyBoardStatus(boolean isShowSoft) {
        // While locked, a keyboard change re-reads the anchor bounds 100 ms later and recomputes
        // the panel height.
        if(recordState == RecordState.LOCK) {
            if(anchorView != null) {
                ThreadUtils.postDelayed(() -> {
                    anchorView.getGlobalVisibleRect(anchorBounds);
                    updateLayoutHeight();
                }, 100);
            }
        }
        // The mask is hidden when the keyboard goes away but is not shown again when it returns.
        if(!isShowSoft) {
            hideMask();
        }
    }

}
