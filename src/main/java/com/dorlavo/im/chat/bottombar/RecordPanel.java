/*
 * Press-and-hold voice recording panel for the chat bottom bar. A touch or Enter/D-pad press
 * lazily inflates the controller views and, after a 300 ms delay, starts recording through the
 * shared AudioController, with this panel registered as its listener. While the finger stays down,
 * move events are checked against screen rectangles around the lock and cancel icons. Those
 * rectangles are captured by global-layout listeners. Release then cancels, keeps a locked
 * recording running, or stops it. Results come back through onPlayProgressInt or onError and are
 * forwarded to an OnRecordResultListener. A background thread wakes the TimerHandler every 200 ms
 * to refresh the elapsed-time label.
 */
package com.dorlavo.im.chat.bottombar;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.audio.AudioListener;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.sound.RecordSoundPlayer;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.AnimationHelper;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The constructor's start runnable casts the Context to Activity, so the panel must be inflated
 * with an Activity context.
 */
public class RecordPanel extends FrameLayout
        implements View.OnClickListener, View.OnTouchListener, AudioListener {

    /**
     * Padding unit for the lock and cancel hit rectangles, and for the extra distance a finger
     * must travel before a lock or cancel is released.
     */
    private static final int MOVE_DP = ViewMediaUtils.dpToPx(5);
    /**
     * Left and top margin that showStoppedState applies to controlLayout.
     */
    private static final int controllMarloginLeft = ViewMediaUtils.dpToPx(12);
    private static final int blurMarloginLeft = ViewMediaUtils.dpToPx(8);
    /**
     * Set when recording starts; TimerHandler subtracts it from the current time to get the
     * elapsed seconds.
     */
    private long recordStartTime;
    /**
     * Set when the finger slides into lockRect; setViewVisibility resets it, along with cancelled.
     */
    private boolean locked = false;
    private boolean cancelled = false;
    private View rootView;
    private ImageView stopOrSendIcon, recordIcon, lockIcon, cancelIcon;
    private MoveView moveView;
    private RecordPreView previewView;
    private RelativeLayout controlLayout, recordGuide, recordLayout;
    private LinearLayout clickHintLayout;
    /**
     * Key and duration of the last accepted result; the send click forwards them once the preview
     * is shown.
     */
    private String recordPath;
    private int recordDuration;
    /**
     * Key of the recording in progress, created by CacheManager.createAudioPath; it is also stored
     * as recordPath, so it serves as the file path.
     */
    private String currentRecordKey;
    /**
     * Time of the last press, compared on release to tell a short tap from a hold.
     */
    private long pressTime;

    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs the panel.
     */
    private final android.os.Handler timerHandler = new TimerHandler(this);
    private FrameLayout leftPanel, rightPanel;
    /**
     * Every key created by startRecording, so a result for an earlier recording is still accepted
     * after currentRecordKey has moved on.
     */
    private Map<String, Boolean> recordKeys = new HashMap();
    /**
     * True only after a locked recording has produced its result and the preview is loaded; it
     * switches the stop button into a send button.
     */
    private boolean readyToSend = false;
    private Runnable startRecordRunnable;
    /**
     * Whether the blur overlay has been slid up; it keeps slideUp and slideDown from running twice
     * and stops the layout listeners from capturing positions while it is shown.
     */
    private boolean blurShown = false;
    /**
     * True from beginRecording until setViewVisibility(false); the layout listeners only capture
     * hit rectangles while it is set.
     */
    private boolean panelShown = false;

    private View bottomBg, blurBg;
    /**
     * Each pending flag asks the matching layout listener to capture its icon's rectangle on the
     * next usable layout pass.
     */
    private boolean lockRectPending = false;
    private boolean cancelRectPending = false;
    private FrameLayout recordRoot;

    /**
     * Marks a recording started from the keyboard, so the key-up or a different key can end it.
     */
    private boolean keyRecording = false;
    private boolean panelVisible = false;
    private Context context;
    /**
     * The controller ViewStub can only be inflated once, so this flag routes later presses
     * straight to beginRecording.
     */
    private boolean controllerInflated = false;

    private boolean clickHintShown = false;

    /**
     * Screen-coordinate hit areas; onTouchMove ignores each one while it is null.
     */
    private Rect cancelRect, lockRect;
    private ViewStub controllerStub;

    /**
     * Set by ShowAnimatorListener while the reveal animation runs, so a hide animation that ends
     * during it does not undo the visibility swap.
     */
    private boolean animating = false;

    private PanelSlider blurAnimator;
    private OnRecordResultListener resultListener;
    private HideAnimatorListener hideListener;
    private ShowAnimatorListener showListener;

    /**
     * rootView is never null after the constructor, so this always runs; the controller views are
     * not bound yet because they live inside a ViewStub.
     */
    private void findRootViews() {
        if (rootView != null) {
            recordRoot = findViewById(R.id.recordRoot);
            bottomBg = rootView.findViewById(R.id.bottomBg);
            recordLayout = rootView.findViewById(R.id.rlRecord);

            controllerStub = findViewById(R.id.stub_Record_Controller);
        }
    }

    /**
     * Runs only from the controller stub's inflate callback. Until then these fields are null,
     * which is why the helpers check them before use.
     */
    private void bindViews() {
        stopOrSendIcon = rootView.findViewById(R.id.ivStopOrSendRecordIcon);
        recordIcon = rootView.findViewById(R.id.ivRecordIcon);
        recordTimeView = rootView.findViewById(R.id.tvRecordTime);
        lockIcon = rootView.findViewById(R.id.ivLockRecord);
        cancelIcon = rootView.findViewById(R.id.ivCancelRecord);
        leftPanel = rootView.findViewById(R.id.flLeftPanel);
        rightPanel = rootView.findViewById(R.id.rlRightPanel);
        moveView = rootView.findViewById(R.id.moveView);
        previewView = rootView.findViewById(R.id.recordPreview);
        controlLayout = rootView.findViewById(R.id.rlControlLayout);
        blurBg = rootView.findViewById(R.id.blurBg);

        stopOrSendIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    private void bindGuideView() {
        recordGuide = rootView.findViewById(R.id.rlRecordGuide);
        recordGuide.setOnClickListener(this);
    }

    private void bindTouchListener() {
        recordLayout.setOnTouchListener(this);
    }

    /**
     * Drops rectangles from the previous session so onTouchMove does not match stale positions
     * before fresh ones are captured.
     */
    private void clearHitRects() {
        if (cancelRect != null)
            cancelRect = null;
        if (lockRect != null)
            lockRect = null;
    }

    /**
     * Uses the pre-Jelly Bean method name on older API levels, where removeOnGlobalLayoutListener
     * does not exist.
     */
    private void removeLayoutListeners() {
        if (cancelIcon == null || lockIcon == null)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            lockIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this.lockLayoutListener);
            cancelIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this.cancelLayoutListener);
        } else {
            lockIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this.lockLayoutListener);
            cancelIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this.cancelLayoutListener);
        }
    }

    /**
     * Called only after removeLayoutListeners in the start runnable, so each listener ends up
     * registered once.
     */
    private void addLayoutListeners() {
        if (lockIcon == null || cancelIcon == null)
            return;
        lockIcon.getViewTreeObserver().addOnGlobalLayoutListener(this.lockLayoutListener);
        cancelIcon.getViewTreeObserver().addOnGlobalLayoutListener(this.cancelLayoutListener);
    }

    // Captures the touch area of the lock icon once it is laid out on screen.
    private ViewTreeObserver.OnGlobalLayoutListener lockLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Capture only while the panel is shown, a capture is still pending, and the blur
            // overlay is not covering the controls.
            if (panelShown && lockRectPending && !blurShown) {
                int[] lockLoadtion = new int[2];
                lockIcon.getLocationOnScreen(lockLoadtion);
                // Accept only a position that is really on screen; during the slide-in the icon
                // can report zero or off-screen coordinates, and the next layout pass retries.
                if (lockLoadtion[0] > 0 && lockLoadtion[1] > 0 && lockLoadtion[1] < SystemUtils.getScreenHeight()) {
                    lockRectPending = false;
                    // The area grows by MOVE_DP on the left, right and bottom but by 10 × MOVE_DP
                    // upward, since the finger approaches the lock from below. With MOVE_DP at 10
                    // px and a 60×60 icon at (500, 1200), the result is (490, 1100, 570, 1270).
                    lockRect = new Rect(lockLoadtion[0] - MOVE_DP, lockLoadtion[1] - MOVE_DP * 10,
                            lockLoadtion[0] +
                                    lockIcon.getWidth() + MOVE_DP,
                            lockLoadtion[1] + lockIcon.getHeight() + MOVE_DP);
                }
            } else {
                // Once the rectangle is captured or the panel is hidden, the listener unregisters
                // itself on the next layout pass.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    lockIcon.getViewTreeObserver().removeGlobalOnLayoutListener(lockLayoutListener);
                else
                    lockIcon.getViewTreeObserver().removeOnGlobalLayoutListener(lockLayoutListener);
            }
        }
    };


    // Captures the touch area of the cancel icon once it is laid out on screen.
    private ViewTreeObserver.OnGlobalLayoutListener cancelLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (panelShown && cancelRectPending && !blurShown) {
                int[] cancelLoadtion = new int[2];
                cancelIcon.getLocationOnScreen(cancelLoadtion);
                if (cancelLoadtion[0] > 0 && cancelLoadtion[1] > 0 && cancelLoadtion[1] < SystemUtils.getScreenHeight()) {
                    cancelRectPending = false;
                    // The cancel area extends 10 × MOVE_DP to the left, the direction the finger
                    // slides from, and MOVE_DP on the other sides.
                    cancelRect = new Rect(cancelLoadtion[0] - MOVE_DP * 10, cancelLoadtion[1] - MOVE_DP,
                            cancelLoadtion[0] + cancelIcon.getWidth() + MOVE_DP,
                            cancelLoadtion[1] + cancelIcon.getHeight() + MOVE_DP);
                    return;
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    cancelIcon.getViewTreeObserver().removeGlobalOnLayoutListener(cancelLayoutListener);
                else
                    cancelIcon.getViewTreeObserver().removeOnGlobalLayoutListener(cancelLayoutListener);
            }
        }
    };

    public RecordPanel(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;
        // inflate with a non-null root attaches the layout to this panel and returns the root, so
        // rootView is the panel itself.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.new_record_layout, this);

        blurAnimator = new PanelSlider();

        // Runs 300 ms after a press. It resets the hit areas and listeners, shows the controls,
        // and records only if audio permission is granted and the first-use guide is gone.
        startRecordRunnable = new Runnable() {
            @Override
            public void run() {
                clearHitRects();

                removeLayoutListeners();
                addLayoutListeners();

                setViewVisibility(true);
                setBigRecordIconVisibility(View.VISIBLE);

                if (PermissionHelper.getInstance().ensureAudioPermission((Activity) context)) {
                    if (!AppPreferences.isFirstUseApp(context)) {
                        startRecording();
                    }
                }
            }
        };

        findRootViews();
        bindTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the talk-ball audio mode is on, every touch event only shows a busy toast and no
        // recording state changes.
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            ToastUtil.showToast(ShanliaoApplication.getSharedContext(), AppUtils.getCallBusyMessage());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onPressDown();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // During first use, the guide view handles the interaction, so release and move are
            // ignored.
            if (!AppPreferences.isFirstUseApp(context)) {
                onPressRelease();
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (!AppPreferences.isFirstUseApp(context))
                onTouchMove(motionEvent);
        }


        // Consuming every event keeps the ACTION_MOVE and ACTION_UP events of the gesture coming
        // to this listener.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (isEnabled() && recordLayout != null && recordLayout.isShown()
                        && recordLayout.isFocused() && !keyRecording) {
                    keyRecording = true;
                    onPressDown();
                    return handled;
                }
                break;
            default:
                // Any other key during a key-started recording cancels it. cancelled is set before
                // onPressRelease so the release takes the cancel branch.
                if (leftPanel != null && leftPanel.isShown() && keyRecording) {
                    keyRecording = false;
                    cancelled = true;
                    onPressRelease();
                    return handled;
                }
        }

        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Cancelling first means a key-up within 300 ms stops the recording before it
                // starts.
                ThreadUtils.cancel(startRecordRunnable);

                if (isEnabled() && !AppPreferences.isFirstUseApp(context) && leftPanel != null && leftPanel.isShown() && keyRecording) {
                    keyRecording = false;
                    onPressRelease();
                    handled = true;
                    break;
                }
            // When the condition above fails, the Enter or D-pad case falls through here and the
            // key goes to the superclass.
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }

        return handled;
    }

    private void onPressDown() {
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            ToastUtil.showToast(context, context.getString(R.string.is_talk_mode_tips));
        } else {
            // The talk-mode check is repeated here because the key path reaches this method
            // without going through onTouch.
            prepareRecording();
        }
    }

    private void prepareRecording() {
        if (AppPreferences.isFirstUseApp(context)) {
            // After a ViewStub inflates it is removed from the hierarchy, so this lookup returns
            // null and the guide is inflated only once.
            ViewStub stub = findViewById(R.id.stub_Guide);
            if (stub != null) {
                stub.inflate();
                bindGuideView();
            }
        }

        if (!controllerInflated) {
            // The listener binds the new views before beginRecording runs, because
            // beginRecording's delayed runnable uses them.
            controllerStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View view) {
                    RecordPanel.this.bindViews();
                    controllerInflated = true;

                    beginRecording();
                }
            });
            controllerStub.inflate();
        } else {
            beginRecording();
        }
    }

    private void beginRecording() {
        pressTime = System.currentTimeMillis();
        // Hides any hint still visible from a previous short tap.
        if (clickHintLayout != null) {
            clickHintLayout.setVisibility(View.GONE);
        }
        panelShown = true;
        // Asks the layout listeners to capture fresh lock and cancel areas for this press.
        lockRectPending = true;
        cancelRectPending = true;

        RecordSoundPlayer.getInstance().playStartRecord();

        ThreadUtils.cancel(startRecordRunnable);
        // Cancelling first keeps at most one start pending if presses arrive quickly.
        ThreadUtils.postDelayed(startRecordRunnable, 300);
    }

    @Override
    public void onProgressUpdate(float progress, String recordKey, String sessionKey) {

    }

    /**
     * The branch order matters: cancelRecording runs before setViewVisibility, which resets
     * cancelled and locked.
     */
    private void onPressRelease() {
        long pressTimeDuration = System.currentTimeMillis() - pressTime;
        // A release within 300 ms matches the start delay, so the recording never began. A hint is
        // shown instead, and its stub is inflated on the first such tap only.
        if (pressTimeDuration < 300) {
            //pop tips
            if (!clickHintShown) {
                ViewStub stub = rootView.findViewById(R.id.stub_record_hint);
                stub.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub viewStub, View view) {
                        clickHintLayout = view.findViewById(R.id.llRecordClickHint);
                        clickHintShown = true;

                        showClickHint();
                    }
                });
                stub.inflate();
            } else {
                showClickHint();
            }


        }

        // Removes the pending start and stops further hit-area capture for this gesture.
        ThreadUtils.cancel(startRecordRunnable);
        removeLayoutListeners();
        setBigRecordIconVisibility(View.GONE);

        if (cancelled) {
            cancelRecording();

            setViewVisibility(false);
            setStopOrSendIconVisibility(View.GONE);
        } else if (locked) {
            setStopOrSendIconVisibility(View.VISIBLE);
            readyToSend = false;
        } else {
            setStopOrSendIconVisibility(View.GONE);
            setViewVisibility(false);
            finishRecording();
        }
    }

    /**
     * Shows the hint for 700 ms. The reset pressTime makes a release measure from when the hint
     * appeared.
     */
    private void showClickHint() {
        if (clickHintLayout != null) {
            clickHintLayout.setVisibility(View.VISIBLE);
            pressTime = System.currentTimeMillis();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickHintLayout.setVisibility(View.GONE);
                }
            }, 700);
        }
    }

    private void setStopOrSendIconVisibility(int visibility) {
        if (stopOrSendIcon != null) {
            stopOrSendIcon.setVisibility(visibility);
        }
    }

    /**
     * Raw coordinates are used because the hit rectangles are in screen coordinates from
     * getLocationOnScreen.
     */
    private void onTouchMove(MotionEvent motionEvent) {
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();
        if (lockIcon == null || cancelIcon == null) {
            return;
        }

        // The cancel area is checked before the lock area, so a point inside both counts as
        // cancel.
        if (cancelRect != null && x <= cancelRect.right && x >= cancelRect.left && y <= cancelRect.bottom && y >= cancelRect.top) {
            cancelled = true;

            cancelIcon.setSelected(true);
            if (!blurShown) {
                blurAnimator.slideUp(blurBg, controlLayout);
                blurShown = true;
            }
        } else if (lockRect != null && x >= lockRect.left && x <= lockRect.right && y >= lockRect.top && y <= lockRect.bottom) {
            lockIcon.setImageResource(R.drawable.ml_lock_record);
            locked = true;

            if (!blurShown) {
                blurAnimator.slideUp(blurBg, controlLayout);
                blurShown = true;
            }
        } else {
            // Outside both areas with nothing engaged, the icons are reset and the blur is hidden.
            if (!locked && !cancelled) {
                locked = false;
                cancelled = false;

                lockIcon.setImageResource(R.drawable.ml_unlock_record);

                cancelIcon.setSelected(false);

                hideBlurOverlay();
            } else if (cancelled && cancelRect != null && (x > cancelRect.right + MOVE_DP * 3 || y > cancelRect.bottom || y < cancelRect.top)) {
                releaseCancel();
            } else if (locked && lockRect != null && (y > lockRect.bottom + MOVE_DP * 3 || x < lockRect.left || x > lockRect.right)) {
                unlockRecording();
            }
        }
    }

    private void unlockRecording() {
        locked = false;

        lockIcon.setImageResource(R.drawable.ml_unlock_record);
        hideBlurOverlay();
    }

    private void releaseCancel() {
        cancelled = false;

        cancelIcon.setSelected(false);
        hideBlurOverlay();
    }

    /**
     * Does nothing unless the overlay is up, so repeated calls are harmless.
     */
    private void hideBlurOverlay() {
        if (blurShown) {
            blurAnimator.slideDown(blurBg, controlLayout);
            blurShown = false;
        }
    }

    /**
     * Returns the controls to their idle look after a locked recording is sent or discarded: stop
     * icon, waveform instead of preview, and the fixed margins.
     */
    private void showStoppedState() {
        lockRectPending = false;
        cancelRectPending = false;

        stopOrSendIcon.setImageResource(R.drawable.ml_stop_record);
        moveView.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.GONE);
        setViewVisibility(false);

        FrameLayout.LayoutParams controlLayoutParams = (FrameLayout.LayoutParams) controlLayout.getLayoutParams();
        controlLayoutParams.leftMargin = controllMarloginLeft;
        controlLayoutParams.topMargin = controllMarloginLeft;
        controlLayout.setLayoutParams(controlLayoutParams);

        FrameLayout.LayoutParams blurLayoutParams = (FrameLayout.LayoutParams) blurBg.getLayoutParams();
        blurLayoutParams.topMargin = blurMarloginLeft;
        blurLayoutParams.leftMargin = blurMarloginLeft;
        blurBg.setLayoutParams(blurLayoutParams);
    }


    /**
     * Both flags are reset on every call, whichever way the panel is shown.
     */
    private void setViewVisibility(boolean isShow) {
        cancelled = false;
        locked = false;

        if (null != recordGuide) {
            // The guide follows the first-use preference, so it disappears here once
            // dismissRecordGuide has cleared that preference.
            ViewMediaUtils.setViewsVisible(AppPreferences.isFirstUseApp(context), recordGuide);
        }

        // Without the inflated controller, the panel views below are still null.
        if (controllerInflated) {
            ViewMediaUtils.setViewsVisible(isShow, leftPanel);

            if (isShow) {
                AnimationHelper.slideInFromLeft(leftPanel);
            }

            setRightPanelAnimation(isShow);

            ViewMediaUtils.setViewsVisible(isShow, bottomBg);

            lockIcon.setImageResource(R.drawable.ml_unlock_record);
            cancelIcon.setSelected(false);

            // Clearing panelShown makes both layout listeners unregister on their next callback.
            if (!isShow) {
                panelShown = false;
                hideBlurOverlay();

                clearHitRects();
            }

            panelVisible = isShow;
            // While the panel is shown, the clickable root consumes taps that would otherwise
            // reach views behind it.
            recordRoot.setClickable(isShow);
        }
    }

    /**
     * Reveals or hides the right panel with a circular animation. Without usable screen
     * rectangles, or before the panel is attached, it swaps visibility immediately instead.
     */
    private void setRightPanelAnimation(boolean visible) {
        Rect recordRect = ViewMediaUtils.getScreenRect(recordLayout);
        Rect rightRect = ViewMediaUtils.getScreenRect(rightPanel);

        if (recordRect == null || rightRect == null || !android.support.v4.view.ViewCompat.isAttachedToWindow(rightPanel)) {
            ViewMediaUtils.setViewsVisible(visible, rightPanel);
            ViewMediaUtils.setViewsVisible(!visible, recordLayout);
        } else {
            // The reveal center sits half of the record button's width in from the right panel's
            // bottom-right corner. A 120 px button in a 400×300 panel gives a center of (340,
            // 240).
            int recordCxCy = recordRect.width() / 2;
            int toCx = rightRect.width() - recordCxCy;
            int toCy = rightRect.height() - recordCxCy;

            // The full diagonal is the largest distance inside the rectangle, so the circle covers
            // the panel from any center point.
            float radius = getDiagonalLength(rightPanel);

            if (visible) {
                Animator animator = AnimationHelper.createCircularReveal(rightPanel, toCx, toCy, 0f, radius);
                animator.setDuration(250);

                // Each listener is created once and attached to every new animator; it holds the
                // panel only weakly.
                if (showListener == null) {
                    showListener = new ShowAnimatorListener(this);
                }

                animator.addListener(showListener);

                animator.start();
            } else {
                Animator animator = AnimationHelper.createCircularReveal(rightPanel, toCx, toCy, radius, 0f);
                animator.setDuration(250);

                if (hideListener == null) {
                    hideListener = new HideAnimatorListener(this);
                }

                animator.addListener(hideListener);

                animator.start();
            }
        }
    }

    /**
     * The length is truncated to an int before being returned as a float. A 300×400 view gives
     * 500.
     */
    private float getDiagonalLength(View view) {
        return (int) Math.sqrt(Math.pow(view.getMeasuredHeight(), 2) + Math.pow(view.getMeasuredWidth(), 2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlRecordGuide:
                dismissRecordGuide();
                break;
            case R.id.ivStopOrSendRecordIcon:
                // Second tap on a locked recording: the preview is released and the stored result
                // is sent, if it has a path.
                if (readyToSend) {
                    showStoppedState();
                    previewView.release();
                    if (!StringUtils.isEmpty(recordPath)) {
                        notifyResult(recordPath, recordDuration);
                    }
                } else {
                    // First tap on a locked recording stops it; if the result arrives while locked
                    // is still set, the panel switches into send mode.
                    finishRecording();
                }
                break;
            case R.id.ivCancelRecord:
                // The cancel icon acts only while locked. During a hold, cancelling is done by
                // sliding onto it.
                if (locked) {
                    if (readyToSend) {
                        showStoppedState();
                        previewView.release();
                        discardRecording();
                    } else {
                        setViewVisibility(false);
                        cancelRecording();
                    }
                }
                break;
        }
    }


    private void dismissRecordGuide() {
        // Clearing the first-use flag lets later presses record instead of showing the guide.
        AppPreferences.clearFirstUseApp(context);

        ThreadUtils.cancel(startRecordRunnable);
        removeLayoutListeners();

        setBigRecordIconVisibility(View.GONE);
        setStopOrSendIconVisibility(View.GONE);

        setViewVisibility(false);
    }

    private void setBigRecordIconVisibility(int visibility) {
        if (recordIcon != null) {
            recordIcon.setVisibility(visibility);
        }
    }

    public interface OnRecordResultListener {
        void start();

        void onRecordSend(final String path, final int duration);

        void onRecordCancel();
    }

    public void setOnRecordResultListener(OnRecordResultListener listener) {
        resultListener = listener;
    }

    private TextView recordTimeView;

    public void startRecording() {
        // Finishes any recording still in progress before a new one begins.
        AudioController.getInstance().finishRecording();

        // A new poll thread is started for each recording and stopped when a result or error
        // arrives.
        volumeThread = new VolumePollThread(this.timerHandler);
        volumeThread.start();

        recordStartTime = System.currentTimeMillis();
        currentRecordKey = CacheManager.getInstance().createAudioPath();

        // The key is remembered so a late result for it is still accepted.
        recordKeys.put(currentRecordKey, true);

        prepareRecorder();

        if (resultListener != null)
            resultListener.start();
    }

    private void prepareRecorder() {
        // Registers for callbacks; onPlayProgressInt, onError and discardRecording unregister
        // again.
        AudioController.getInstance().addListener(this, context);
        AudioController.getInstance().stopPlaying(currentRecordKey);

        moveView.clearSegments();
    }

    /**
     * Stops the recorder and clears the waveform; no result is sent from here.
     */
    private void finishRecording() {
        AudioController.getInstance().stopRecording();

        resetMoveView();
    }

    /**
     * Unlike finishRecording, this also tells the result listener that the recording was
     * cancelled.
     */
    private void cancelRecording() {
        AudioController.getInstance().cancelRecording();

        resetMoveView();
        if (resultListener != null)
            resultListener.onRecordCancel();
    }

    private void resetMoveView() {
        if (moveView != null)
            moveView.clearSegments();
    }

    /**
     * Drops a previewed recording: stops its playback, clears the waveform and unregisters, so
     * nothing is sent.
     */
    private void discardRecording() {
        AudioController.getInstance().stopPlaying(currentRecordKey);
        moveView.clearSegments();

        AudioController.getInstance().removeListener(this);
    }

    @Override
    public void onPlayStart(String recordKey) {

    }

    @Override
    public void onPlayProgressInt(String recordKey, int duration) {
        if (volumeThread != null) {
            volumeThread.requestStop();
            volumeThread = null;
        }
        if (recordKey != null && (recordKey.equals(currentRecordKey) || recordKeys.get(recordKey) != null)) {
            this.recordPath = recordKey;
            this.recordDuration = duration;

            // A locked recording goes to the preview and waits for the send tap; an unlocked one
            // is sent at once.
            if (locked) {
                readyToSend = true;

                stopOrSendIcon.setImageResource(R.drawable.ml_send_record);
                moveView.setVisibility(View.GONE);
                previewView.setVisibility(View.VISIBLE);
                previewView.loadAudio(recordKey, duration);

            } else {
                notifyResult(recordKey, duration);
            }
        }

        // The listener is removed even for a foreign key, so one result ends this panel's
        // registration.
        AudioController.getInstance().removeListener(this);
    }

    private void notifyResult(String path, int duration) {
        if (resultListener != null)
            resultListener.onRecordSend(path, duration);
    }

    /**
     * Each handled code shows its own message: 2 the permission dialog, 3 a minimum-length toast,
     * -1 a failure toast. Any code hides the panel after 500 ms.
     */
    @Override
    public void onError(int errCode, String errMsg) {
        if (volumeThread != null) {
            volumeThread.requestStop();
            volumeThread = null;
        }
        if (errCode == 2) {
            ViewMediaUtils.showAudioPermissionDialog(getContext());
        }
        if (errCode == 3) {
            // The message is built as the minimum-time text, then the digit 1, then the seconds
            // unit.
            String toastStrr = getContext().getResources().getString(R.string.activity_personalinfo_toast_minrecordtime) + "1" + getContext().getResources().getString(R.string.second);
            ToastUtil.showToast(getContext(), toastStrr);
        }
        if (errCode == -1) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.record_failure));
        }

        AudioController.getInstance().removeListener(this);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewVisibility(false);
            }
        }, 500);
    }

    @Override
    public void onPlayComplete(String recordKey) {

    }

    @Override
    public void onPlayStateChanged(String recordKey, String status, boolean isPlaying) {

    }

    @Override
    public void onSessionChanged(String sessionKey, String sessionType) {

    }

    @Override
    public void onVolumeChanged(double volume) {
        moveView.setLineWidth((int) (volume - 40));
    }

    private VolumePollThread volumeThread;

    /**
     * Holds the panel weakly so a running animation does not keep a detached panel alive.
     */
    private static class HideAnimatorListener implements Animator.AnimatorListener {
        private WeakReference<RecordPanel> panelRef;

        public HideAnimatorListener(RecordPanel panel) {
            this.panelRef = new WeakReference(panel);
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            RecordPanel panel = this.panelRef.get();
            // Skipped while a show animation is running, so a show that starts before this hide
            // ends keeps the right panel visible.
            if (panel != null && panel.rightPanel != null && panel.recordLayout != null && !panel.animating) {
                ViewMediaUtils.setViewsVisible(false, panel.rightPanel);
                ViewMediaUtils.setViewsVisible(true, panel.recordLayout);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }


    private static class ShowAnimatorListener implements Animator.AnimatorListener {
        private WeakReference<RecordPanel> panelRef;

        public ShowAnimatorListener(RecordPanel panel) {
            this.panelRef = new WeakReference(panel);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            RecordPanel panel = this.panelRef.get();
            if (panel != null) {
                // Flags the show animation as running, then swaps in the right panel immediately
                // so the circular reveal is visible from its first frame.
                panel.animating = true;

                if (panel.rightPanel != null && panel.recordLayout != null) {
                    ViewMediaUtils.setViewsVisible(true, panel.rightPanel);
                    ViewMediaUtils.setViewsVisible(false, panel.recordLayout);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            RecordPanel panel = this.panelRef.get();
            if (panel != null) {
                panel.animating = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Ignores the message content: every message recomputes the elapsed seconds from
     * recordStartTime and updates the label.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<RecordPanel> panelRef;

        public TimerHandler(RecordPanel panel) {
            this.panelRef = new WeakReference(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordPanel panel = this.panelRef.get();
            if (panel == null || panel.recordTimeView == null) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis() - panel.recordStartTime;
            // Integer division floors the elapsed time, so 1999 ms shows as 1 second.
            int currentTimeSecond = (int) (currentTimeMillis / 1000L);

            panel.recordTimeView.setText(formatTime(currentTimeSecond));
        }
    }

    /**
     * Splits seconds into minutes and seconds. For example, 75 gives min 1 and remain 15, which
     * formats to " 1:15".
     */
    public static String formatTime(int remain) {
        int min = (int) Math.floor(remain / 60);
        remain %= 60;
        // "%2d" pads the minutes with a space to two characters, while "%02d" pads the seconds
        // with a zero, so 5 seconds gives " 0:05".
        String minStr = String.format(Locale.getDefault(), "%2d", min);
        String secStr = String.format(Locale.getDefault(), "%02d", remain);

        return minStr + ":" + secStr;
    }

    // Ticks every 200 ms while recording so the elapsed time label gets refreshed.
    private static class VolumePollThread extends Thread {
        /**
         * Volatile so requestStop from the UI thread becomes visible to this loop.
         */
        private volatile boolean running = true;

        private WeakReference<Handler> handlerRef;


        public VolumePollThread(Handler handler) {
            handlerRef = new WeakReference(handler);
        }

        public void requestStop() {
            this.running = false;
        }

        @Override
        public void run() {
            // The loop ends only after requestStop; an interrupt during sleep is logged and the
            // loop continues.
            while (this.running) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after sleeping, so a stop requested during the sleep sends no
                // further tick.
                if (this.running) {
                    Handler handler = this.handlerRef.get();
                    if (handler != null) {
                        int amplitud = AudioController.getInstance().getRecordingAmplitude();
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        // The amplitude is attached as a string, but TimerHandler does not read
                        // it.
                        message.obj = String.valueOf(amplitud);
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }
}
