/*
 * Holds back an incoming alert (an AlertMode) while the app is in the background or the gesture
 * unlock screen is up, keeping one pending action and the time it was stored, and replays it
 * later. deferAction decides whether the caller runs the alert now or it is held.
 * flushPendingAction posts the held alert to the event bus or shows it as a vibration, dropping it
 * when it is over a minute old, and clearPendingAction discards it. ForegroundSubscriber reacts to
 * foreground events by opening the unlock screen when a pattern is saved, or by scheduling a flush
 * when none is.
 */
package com.dorlavo.im.launch2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.chat.globalaudio.manager.CallManager;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.game.GameScreenActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.p.alert.AlertMode;
import com.dorlavo.im.p.alert.AlertType;
import com.dorlavo.im.p.vibrate.VibrationMode;
import com.dorlavo.im.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.GestureKeyStore;
import com.dorlavo.im.share.ToShareActivity;
import com.dorlavo.im.share.ToShareLaunchActivity;
import com.dorlavo.im.utils.AppFlags;
import com.dorlavo.im.utils.AppForegroundMonitor;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.event.DelayedForegroundEvent;
import com.dorlavo.im.utils.event.NonDelayForegroundEvent;

public class StatusProxy {
    /**
     * At most one alert is held. While one is pending, deferAction refuses another and returns
     * false unless the unlock screen is showing.
     */
    private AlertMode pendingAction;
    /**
     * Wall-clock milliseconds from the moment pendingAction was stored; the one-minute expiry in
     * flushPendingAction is measured from it.
     */
    private long pendingTimestamp;

    private static class InstanceHolder {
        public static final StatusProxy instance = new StatusProxy();
    }

    public static StatusProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The foreground listener is registered when the single instance is first created through
     * getInstance.
     */
    private StatusProxy() {
        AppEventBus.getEventBus().register(new ForegroundSubscriber());
        UnlockLogger.getInstance().log("register status listener--> StatusProxy");
    }

    /**
     * <br/>简要描述: 判断游戏是否在前台
     */
    public boolean isGameScreenOnTop() {
        // Compares fully qualified class names, so a subclass of GameScreenActivity on top does
        // not count.
        return ContextUtils.getTopActivityName(getAppContext()).equals(GameScreenActivity.class.getName());
    }

    /**
     * Returns true when the caller should run the alert itself, and false when it is held or
     * refused. Example: with the app in the background, the alert is stored, the main tab is
     * opened and false is returned. In the foreground with a pattern saved and the unlock screen
     * up, it is stored with a vibration cue and false is returned. In any other foreground case,
     * true is returned.
     */
    public boolean deferAction(final AlertMode action) {
        boolean exec = false;
        if (pendingAction != null && !isUnlockScreenShowing()) {
            return exec;
        }

        // Background is checked before the lock, so a backgrounded app holds the alert even when
        // no pattern is saved.
        if (AppForegroundMonitor.getInstance().isBackground()) {
            pendingAction = action;
            pendingTimestamp = System.currentTimeMillis();
            launchMainTab();
        } else if (isGestureLockEnabled()) {
            if (isUnlockScreenShowing()) {
                pendingAction = action;
                pendingTimestamp = System.currentTimeMillis();
                // Any running vibration is stopped before vibrateIfAudible gives a fresh cue for
                // the held alert.
                ShakeManager.getInstance().stopAll();
                ShakeManager.getInstance().vibrateIfAudible(ShanliaoApplication.getSharedContext());
            } else {
                exec = true;
            }
        } else {
            exec = true;
        }
        return exec;
    }

    /**
     * Called from StartupGate and from this class's foreground handler. The vibration cue is
     * cancelled first, even when nothing is pending.
     */
    void flushPendingAction() {
        ShakeManager.getInstance().cancelVibrate();
        // a pending action older than one minute is dropped
        if (pendingAction == null || System.currentTimeMillis() - pendingTimestamp > 60 * 1000) {
            pendingAction = null;
            return;
        }

        // A non-vibration alert is posted again on the app event bus. A vibration alert is cast to
        // VibrationMode and shown as a shake on the current top activity.
        if (pendingAction.getAlertType() != AlertType.VIBRATION) {
            AppEventBus.getEventBus().post(pendingAction);
        } else {
            VibrationMode vibration = (VibrationMode) pendingAction;

            ShakeManager.getInstance().showShake(ViewMediaUtils.getTopActivity(), vibration.getVibrateModel());
        }

        // Cleared after dispatch, so a second flush does nothing.
        pendingAction = null;
    }

    /**
     * Discards the held alert without dispatching it; SdkCallCleanup calls this for its listed
     * call-end codes.
     */
    void clearPendingAction() {
        pendingAction = null;
        pendingTimestamp = -1;
    }

    private void launchMainTab() {
        // The screen is unlocked and MainTabActivity is started from the application context,
        // which is why NEW_TASK is set. CLEAR_TOP with SINGLE_TOP brings an existing main tab
        // forward instead of stacking a new one.
        SystemUtils.unlockScreen(getAppContext());
        Intent intent = new Intent(getAppContext(), MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getAppContext().startActivity(intent);
    }

    public boolean isGestureLockEnabled() {
        return GestureKeyStore.getInstance().hasSavedPattern();
    }

    private Context getAppContext() {
        return ShanliaoApplication.getSharedContext();
    }

    /**
     * Starts the unlock screen from the top activity when it is usable, and otherwise from the
     * application context with NEW_TASK added. A held alert also gets a fresh vibration cue.
     */
    private void openUnlockScreen() {
        UnlockLogger.getInstance().log("gotoUnlockGestureActivity()");
        Intent intent = new Intent(ShanliaoApplication.getSharedContext(), UnlockGesturePwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Activity activity = ViewMediaUtils.getTopActivity();
        if (!ActivityUtils.isInvalid(activity)) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ShanliaoApplication.getSharedContext().startActivity(intent);
        }
        if (pendingAction != null) {
            ShakeManager.getInstance().stopAll();
            ShakeManager.getInstance().vibrateIfAudible(ShanliaoApplication.getSharedContext());
        }
    }

    /**
     * The flag and the actual top activity must both agree, so the flag alone does not count.
     */
    public boolean isUnlockScreenShowing() {
        return AppFlags.unlockViewShowing
                && ViewMediaUtils.getTopActivity() != null
                && ViewMediaUtils.getTopActivity() instanceof UnlockGesturePwdActivity;
    }

    /**
     * Unlike the unlock check, the flag alone is enough here.
     */
    private boolean isShareScreenShowing() {
        return AppFlags.shareViewShowing || (ViewMediaUtils.getTopActivity() != null
                && ViewMediaUtils.getTopActivity() instanceof ToShareActivity);
    }

    private boolean isShareLaunchScreenShowing() {
        return ViewMediaUtils.getTopActivity() != null
                && ViewMediaUtils.getTopActivity() instanceof ToShareLaunchActivity;
    }

    /**
     * Both handlers are synchronized on this one subscriber object, so they never run at the same
     * time.
     */
    private final class ForegroundSubscriber {

        /**
         * Does nothing while the unlock screen, a call or a vibration dialog is up, during an SDK
         * start, or when logged out. A share sent from outside uses up its flag and skips just
         * this one event.
         */
        @Subscribe
        public synchronized void handle(NonDelayForegroundEvent event) {
            if (event == null) {
                return;
            }

            UnlockLogger.getInstance().log("received NonDelayForegroundEvent" +
                    " isUnlockViewShowing()->" + isUnlockScreenShowing() +
                    " PersonalAudioTalkConnectProxy.get().isShowing()->" + CallManager.getInstance().isCallActive() +
                    " VibrationController.getInstance().isShowing()->" + ShakeManager.getInstance().isDialogShowing() +
                    " StaticUtils.isStartAppByCallOurSDk->" + AppFlags.startedBySdk +
                    " CxMe.get().isLoggedIn()->" + ChatHistoryStore.getInstance().isLoggedIn() +
                    " StaticUtils.isSendByAppOutSide->" + AppFlags.sentFromOutside +
                    " gestureLockExist()->" + isGestureLockEnabled() +
                    " StaticUtils.MainTabIsCreated->" + AppFlags.paused +
                    " isShareViewShowing()->" + isShareScreenShowing() +
                    " ViewUtils.getCurrentActivity() != null " + (ViewMediaUtils.getTopActivity() != null) +
                    " isSpecialActivityShowingWithCurrentView() " + isShareLaunchScreenShowing());

            if (isUnlockScreenShowing() ||
                    CallManager.getInstance().isCallActive() ||
                    ShakeManager.getInstance().isDialogShowing() ||
                    AppFlags.startedBySdk ||
                    !ChatHistoryStore.getInstance().isLoggedIn()) {
                return;
            }

            if (AppFlags.sentFromOutside) {
                AppFlags.sentFromOutside = false;
                return;
            }

            // With a pattern saved, nothing is flushed here. The unlock screen is opened only if
            // the app was paused or a share screen is on top, and that call is posted through
            // ThreadUtils instead of running inline.
            if (isGestureLockEnabled()) {
                if (AppFlags.paused || isShareScreenShowing() || isShareLaunchScreenShowing()) {
                    ThreadUtils.post(() -> {
                        StatusProxy.getInstance().openUnlockScreen();
                    });
                }
                return;
            }

            // With no lock, the held alert is flushed 500 ms later. For example, an alert stored
            // when the app went to the background is replayed then, provided it is under one
            // minute old.
            ThreadUtils.postDelayed(() -> {
                StatusProxy.getInstance().flushPendingAction();
            }, 500);
        }

        /**
         * On the delayed foreground event, ShakeManager.stopAll runs only if a call is active or a
         * vibration dialog is showing.
         */
        @Subscribe
        public synchronized void handle(DelayedForegroundEvent event) {
            if (event != null && (
                    CallManager.getInstance().isCallActive() ||
                    ShakeManager.getInstance().isDialogShowing())) {
                ShakeManager.getInstance().stopAll();
            }
        }
    }
}
