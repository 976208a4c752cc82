/*
 * Shows a full-screen gesture-pattern lock that the user must draw to continue. Each drawn pattern
 * is checked against GestureKeyStore, and a match is reported to StartupGate and through local
 * broadcasts. Failed attempts of at least four cells are counted in errorCount, which is saved
 * through SPUtils when the activity stops and read back in onCreate. The fifth counted failure
 * stores the server time under PASSWORD_LOCK_COUNTDOWN and disables the pattern view for a
 * 60-second countdown. restoreLockCountdownTask, posted from onCreate, resumes a countdown that is
 * still running from that stored time, so reopening the screen does not end a lockout early.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.o.a.b.b.a.state.ProfileInfo;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActionHandler;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.launch2.StartupGate;
import com.dorlavo.im.launch2.UnlockLogger;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.redpacketui.utils.SPUtils;
import com.dorlavo.im.redpacketui.utils.SPUtilsKey;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.GestureKeyStore;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.PatternLockView;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.List;

/**
 * Listens for clicks only on the forgot-password and cancel links, and is registered on
 * AppEventBus from onCreate until onDestroy.
 */
public class UnlockGesturePwdActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    /**
     * Left empty, so this hook changes nothing here; the window flags are set by
     * setTranslucentStatus and applyStatusBarTranslucent instead.
     */
    @Override
    public void reSetStatusBarTranslucent() {
    }
    protected PatternLockView patternLockView;
    protected TextView tipText;
    protected Animation shakeAnimation;
    private TextView forgetPasswordText;
    private TextView forgetCancelText;
    /**
     * Counts wrong patterns of four or more cells, and reaching 5 triggers the lockout. It is
     * reset to 0 on a correct pattern and on every tick of a lockout countdown.
     */
    protected int errorCount = 0;
    /**
     * Holds whichever lockout countdown was started last, so onDestroy can cancel it.
     */
    protected CountDownTimer countDownTimer = null;
    protected Handler handler = new Handler();
    /**
     * Posted on the view 2 s after a wrong attempt, and removed again when a new drawing starts or
     * the pattern is cleared, so a pending clear never erases a fresh attempt.
     */
    protected Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternLockView.clearPattern();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the failure count saved by onStop of an earlier instance, defaulting to 0 when
        // nothing is stored.
        errorCount = (int) SPUtils.get(SPUtilsKey.GESTUREPWDRRRONUM, 0);
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off, matching supportSlideBack returning false.
        setSwipeBackEnable(false);
        AppEventBus.getEventBus().register(this);
        setTranslucentStatus(true);
        setContentView(R.layout.activity_set_gesture_pwd);
        ViewMediaUtils.hideViews(navigationBarLayout);
        patternLockView = (PatternLockView) findViewById(R.id.gesturepwd_unlock_lockview);
        forgetPasswordText = findViewById(R.id.tv_forget_gesture_password);
        forgetCancelText = findViewById(R.id.tv_forget_gesture_cancel);
        forgetPasswordText.setOnClickListener(this);
        forgetCancelText.setOnClickListener(this);

        if (patternLockView != null) {
            patternLockView.setOnPatternListener(patternListener);
            patternLockView.setTactileFeedbackEnabled(true);
            // The drawn path is visible only when the custom preference IS_NEED_GESTURE_PATH is
            // true; otherwise stealth mode hides it.
            patternLockView.setInStealthMode(!AppPreferences.getCustomBooleanTrue("IS_NEED_GESTURE_PATH"));
        }
        tipText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // Marks the lock screen as showing; finish clears the flag.
        ChatState.unlockScreenOpen = true;
        // Posted rather than run inline, so any stored lockout is resumed after onCreate has
        // returned and the views are bound.
        handler.post(restoreLockCountdownTask);
    }

    /**
     * Sets or clears only the translucent-status bit with OR or AND-NOT, leaving the other window
     * flags as they are; below KitKat it does nothing.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    @Override
    protected void applyStatusBarTranslucent() {
        // Runs on every resume, after the content is set, when only the full-screen flag can
        // still change (setFullScreen's window feature request would throw).
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void broadcastUnlockNow() {
        sendUnlockBroadcast("IS_UNLOCK_GESTURE_NOW");
    }

    private void broadcastResetDestructTime() {
        sendUnlockBroadcast("IS_UNLOCK_GESTURE_SUCCESS_RESET_DESTRUCT_TIME");
    }

    /**
     * Both unlock broadcasts use the same action and differ only in which boolean extra is set to
     * true, so receivers tell them apart by the extra key.
     */
    private void sendUnlockBroadcast(String key) {
        Intent intent = new Intent();
        intent.setAction("ACTION_UNLOCK_GESTURE_NOW");
        intent.putExtra(key, true);
        LocalBroadcaster.getInstance().send(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnlockLogger.getInstance().log("gesture view onResume");
        // With no saved pattern there is nothing to verify, so the screen closes itself.
        if (!GestureKeyStore.getInstance().hasSavedPattern()) {
            finish();
        }
        // Three seconds after every resume, this sends the IS_UNLOCK_GESTURE_NOW broadcast whether
        // or not a pattern has been drawn.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                broadcastUnlockNow();
            }
        }, 3000);
    }

    @Override
    public void finish() {
        // ChatState.unlockScreenOpen is cleared only after super.finish(), so the flag stays set while
        // the activity is finishing.
        super.finish();
        UnlockLogger.getInstance().log("gesture view finish");
        ChatState.unlockScreenOpen = false;
    }

    protected PatternLockView.OnPatternListener patternListener = new PatternLockView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Starting a new drawing cancels any pending clear so the stroke in progress is not
            // erased.
            patternLockView.removeCallbacks(clearPatternTask);
            resetPatternState();
        }

        @Override
        public void onPatternCleared() {
            patternLockView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCellAdded(List<PatternLockView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<PatternLockView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            // On a match, the view shows the Correct state, the destruct-time reset is broadcast,
            // the stored failure count is dropped and StartupGate continues; the activity is not
            // finished here.
            if (GestureKeyStore.getInstance().verifyPattern(pattern)) {
                patternLockView.setDisplayMode(PatternLockView.DisplayMode.Correct);
                broadcastResetDestructTime();
                errorCount = 0;
                SPUtils.remove(SPUtilsKey.GESTUREPWDRRRONUM);
                StartupGate.getInstance().resumeAfterUnlock();

            } else {
                patternLockView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
                ShakeManager.getInstance().vibrateBriefly(UnlockGesturePwdActivity.this);
                // Patterns shorter than four cells only produce a toast and do not count toward
                // the five attempts.
                if (pattern.size() >= 4) {
                    errorCount++;
                    // Example: the third counted failure gives 5 - 3 = 2, which is shown as the
                    // remaining tries. At the fifth failure surplusCount is 0, so the lockout
                    // starts instead. A negative value shows nothing.
                    int surplusCount = 5 - errorCount;
                    if (surplusCount >= 0) {
                        if (surplusCount == 0) {
                            showToast(getString(R.string.try_wrong_times));
                            SPUtils.remove(SPUtilsKey.GESTUREPWDRRRONUM);
                            // The server time of the lockout is stored so restoreLockCountdownTask
                            // can work out how much lock time remains when the screen is reopened.
                            long lockTime = NetUtils.getServerTime();
                            LanguagePrefs.putPreference(getActivityContext(), "PASSWORD_LOCK_COUNTDOWN", lockTime);
                        }
                        if (surplusCount != 0) {
                            tipText.setText(String.format(getString(R.string.you_can_only_try), surplusCount + ""));
                            tipText.setTextColor(Color.WHITE);
                            tipText.startAnimation(shakeAnimation);
                        }
                    }
                } else {
                    showToast(getString(R.string.the_input_length_is_not_enough_please_try_again));
                }
                // Reaching five failures starts the lockout 500 ms later. Otherwise the wrong
                // pattern stays visible for 2 s before it is cleared.
                if (errorCount >= 5) {
                    handler.postDelayed(lockCountdownTask, 500);
                } else {
                    patternLockView.postDelayed(clearPatternTask, 2000);
                }
            }
        }

        private void resetPatternState() {
        }

    };

    Runnable lockCountdownTask = new Runnable() {
        @Override
        public void run() {
            patternLockView.clearPattern();
            patternLockView.setEnabled(false);
            // The timer runs 60001 ms with 1 s ticks. The first tick sees about 60001 ms, giving
            // 60 - 1 = 59 seconds on screen. Once fewer than 2 s remain, the countdown is 0 and
            // the normal unlock prompt returns.
            countDownTimer = new CountDownTimer(60001, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int countdown = (int) (millisUntilFinished / 1000) - 1;
                    if (countdown > 0) {
                        tipText.setText(String.format(getString(R.string.pls_retry_after), countdown + ""));
                        // Reset on every tick, so the first failure after the lockout counts as 1.
                        errorCount = 0;
                    } else {
                        tipText.setText(R.string.lockpattern_unlock_header);
                        tipText.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    // PASSWORD_LOCK_COUNTDOWN stays stored after this countdown. A later restore
                    // finds the stored time more than 60 s old and starts no timer.
                    patternLockView.setEnabled(true);
                    errorCount = 0;
                }
            }.start();
        }
    };
    Runnable restoreLockCountdownTask = new Runnable() {
        @Override
        public void run() {
            if (LanguagePrefs.hasPreference(getActivityContext(), "PASSWORD_LOCK_COUNTDOWN")) {
                long lastLockTime = (long) LanguagePrefs.getPreference(getActivityContext(), "PASSWORD_LOCK_COUNTDOWN", 0l);
                long currTime = NetUtils.getServerTime();
                // Example: locked at server time T and reopened at T + 20000 ms gives badTime
                // 20000 and lockTime 40000, so a 40 s countdown resumes. The range check skips an
                // expired lock (lockTime ≤ 0) and a stored time later than the current server time
                // (lockTime > 60000).
                long badTime = currTime - lastLockTime;
                long lockTime = 60000L - badTime;
                if (lockTime > 0 && lockTime <= 60000L) {
                    patternLockView.clearPattern();
                    patternLockView.setEnabled(false);
                    countDownTimer = new CountDownTimer(lockTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int countdown = (int) (millisUntilFinished / 1000) - 1;
                            if (countdown > 0) {
                                tipText.setText(String.format(getString(R.string.pls_retry_after), countdown + ""));
                                errorCount = 0;
                            } else {
                                tipText.setText(R.string.lockpattern_unlock_header);
                                tipText.setTextColor(Color.WHITE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            patternLockView.setEnabled(true);
                            // This countdown removes the stored lock time once the lockout has
                            // fully elapsed.
                            LanguagePrefs.removePreference(getActivityContext(), "PASSWORD_LOCK_COUNTDOWN");
                            errorCount = 0;
                        }
                    }.start();
                }
            }
        }
    };

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onStop() {
        // Saved on each stop so that an instance created later continues counting from this value
        // in onCreate.
        SPUtils.put(SPUtilsKey.GESTUREPWDRRRONUM, errorCount);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A zero count is removed rather than kept; a nonzero count stays as onStop saved it.
        if (errorCount == 0) {
            SPUtils.remove(SPUtilsKey.GESTUREPWDRRRONUM);
        }
        AppEventBus.getEventBus().unregister(this);
        super.onDestroy();
        // The timer is cancelled even after super.onDestroy, so no further ticks touch the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so the lock screen is
        // still in place when the user returns.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEvent(ChatActionHandler ev) {
        finish();
    }

    protected void unregisterReceivers() {
        EventUtils.getInstance().doinBackGround();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_gesture_password://忘记手势密码
                onForgetPasswordClick();
                break;
            case R.id.tv_forget_gesture_cancel://取消
                // The cancel link only calls EventUtils.doinBackGround; it does not finish this
                // activity itself.
                unregisterReceivers();
                break;
            default:
                break;
        }
    }

    private void onForgetPasswordClick() {
        verifyBindingEmail("email");
    }

    private void verifyBindingEmail(final String name) {
        // The check is queued on ChatCacheManager, and the reply is handed back to the main thread
        // through ThreadUtils.post before it touches dialogs or starts activities.
        ChatCacheManager.getInstance().postImmediately(() -> {
            LabelHolder requestValue = new LabelHolder(name);
            RequestDispatcher.getInstance().checkBind(response -> ThreadUtils.post(() -> {
                LoadingDialog.dismiss();
                // Replies whose source label is not "email" are ignored. For an email check,
                // success opens the gesture reset screen and failure shows a dialog asking the
                // user to bind an email.
                if ("email".equals(((ProfileInfo) response).getSource().getLabel())){
                    if (response.isSuccess()){
                        gotoActivity(new Intent(activityContext, ReSetGesturePasswordActivity.class));

                    } else {
                        RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(activityContext);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setMessageText(getString(R.string.gotobindingemail));
                        dialog.setCancelButton(getString(R.string.ok), given -> given.dismiss());
                        dialog.show();
                    }
                }
            }), requestValue);
        });
    }
}
