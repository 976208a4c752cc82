/*
 * Holds a share or SDK launch back while a gesture pattern is saved, sends the user to the gesture
 * unlock screen, and replays the launch when resumeAfterUnlock runs. handleSdkStart and
 * startFromSplash store the payload, and for splash starts its share type, in this singleton's
 * fields. resumeAfterUnlock then does one of three things: it relaunches the stored SDK intent,
 * forwards the stored share to launchShareTarget, or hands over to StatusProxy's held alert. The
 * awaitingUnlock flag connects a forwarded share to the Toggle subscriber, which flushes
 * StatusProxy's pending action when an enabled toggle arrives.
 */
package com.dorlavo.im.launch2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.launch3.LoadingLaunchActivity;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.p.toggle.Toggle;
import com.dorlavo.im.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.dorlavo.im.setting.myself.privacysecurit.gesturelock.GestureKeyStore;
import com.dorlavo.im.share.ShareType;
import com.dorlavo.im.share.ToShareActivity;
import com.dorlavo.im.utils.AppFlags;
import com.dorlavo.im.utils.ViewMediaUtils;

public class StartupGate {
    /**
     * Set by both entry points; cleared after launchShareTarget runs and after the SDK branch of
     * resumeAfterUnlock.
     */
    private SharePayload pendingPayload;
    /**
     * True only between resumeAfterUnlock forwarding a stored share and the next enabled Toggle
     * event, which then flushes StatusProxy once.
     */
    private boolean awaitingUnlock;
    /**
     * Non-null only after startFromSplash has deferred a share; its presence selects the share
     * branch of resumeAfterUnlock.
     */
    private ShareType pendingShareType;

    private static class InstanceHolder {
        public static final StartupGate instance = new StartupGate();
    }

    public static StartupGate getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder creates the single instance lazily, so the subscriber is registered once, on the
     * first getInstance call.
     */
    private StartupGate() {
        AppEventBus.getEventBus().register(new UnlockEventSubscriber());
    }

    /**
     * Returns true when this method takes over the start. With a pattern saved, it keeps the
     * incoming intent in a fresh payload, opens the unlock screen and finishes the caller.
     * Otherwise it returns false and stores nothing, and the caller carries on.
     */
    public boolean handleSdkStart(Activity activity, Intent intent) {
        UnlockLogger.getInstance().log("start app by call our sdk--"
                + "| gestureLockExist()->" + isGestureLockSet());
        boolean consumed = false;

        if (isGestureLockSet()) {
            // This flag makes resumeAfterUnlock take the SDK branch, and it makes StatusProxy's
            // foreground handler ignore foreground events until the flag is reset.
            AppFlags.startedBySdk = true;
            SharePayload payload = new SharePayload();
            payload.setIntent(intent);
            pendingPayload = payload;

            Intent unlockIntent = new Intent();
            unlockIntent.setClass(activity, UnlockGesturePwdActivity.class);
            activity.startActivity(unlockIntent);
            // The caller is finished now, and the stored intent is replayed later by
            // resumeAfterUnlock.
            activity.finish();
            consumed = true;
        }

        return consumed;
    }

    /**
     * With no pattern saved, the share launches at once. With a pattern, the type and payload wait
     * in the fields and the splash activity is replaced by the unlock screen.
     */
    public void startFromSplash(Activity activity, ShareType type, SharePayload payload) {
        UnlockLogger.getInstance().log("start app from SplashActivity--| gestureLockExist()->" + isGestureLockSet());
        Intent intent = new Intent();

        if (isGestureLockSet()) {
            pendingPayload = payload;
            pendingShareType = type;
            intent.setClass(activity, UnlockGesturePwdActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            launchShareTarget(activity, type, payload);
        }
    }

    /**
     * A null type becomes NORMAL and a null payload becomes an empty one. So NORMAL, or any type
     * not listed in the switch, opens MainTabActivity with the payload's extra, which is null for
     * an empty payload.
     */
    private void launchShareTarget(Activity activity, ShareType type, SharePayload payload) {
        if (type == null)
            type = ShareType.NORMAL;

        if (payload == null) {
            payload = new SharePayload();
        }

        Intent intent = new Intent();
        Context ctx = activity;
        // When ActivityUtils reports the activity unusable, the application context starts the
        // screen instead. Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and
        // the addFlags call below keeps these flags.
        if (ActivityUtils.isInvalid(activity)) {
            ctx = ShanliaoApplication.getSharedContext();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        UnlockLogger.getInstance().log("start intent: " + type.toString());
        // Each share type picks the target screen and the one payload field it carries. For
        // example, IMAGE_MUL sends getImageUris to ToShareActivity under
        // INTENT_OUT_INTENT_IMAGE_MUL.
        switch (type) {
            case TEXT:
                intent.setClass(ctx, ToShareActivity.class);
                intent.putExtra("INTENT_OUT_INTENT_TEXT", payload.getText());
                break;
            case IMAGE:
                intent.setClass(ctx, ToShareActivity.class);
                intent.putExtra("INTENT_OUT_INTENT_IMAGE", payload.getImageUri());
                break;
            case IMAGE_MUL:
                intent.setClass(ctx, ToShareActivity.class);
                intent.putExtra("INTENT_OUT_INTENT_IMAGE_MUL", payload.getImageUris());
                break;
            case FILE:
                intent.setClass(ctx, ToShareActivity.class);
                intent.putExtra("INTENT_OUT_INTENT_FILE", payload.getFileUri());
                break;
            case MULTI_FILE:
                intent.setClass(ctx, ToShareActivity.class);
                intent.putExtra("INTENT_OUT_INTENT_FILE_LIST", payload.getFileUris());
                break;
            case OPEN_APP:
                intent.setClass(ctx, MainTabActivity.class);
                intent.putExtra("GROUP_INVITE_LINK", payload.getLinkUri());
                break;
            case VIDEO:
                intent.setClass(ctx, ToShareActivity.class);
                intent.putExtra("INTENT_OUT_INTENT_VIDEO", payload.getVideoUri());
                break;
            case MULTI_VIDEO:
                intent.setClass(ctx, ToShareActivity.class);
                intent.putExtra("INTENT_OUT_INTENT_VIDEO_LIST", payload.getVideoUris());
                break;
            default:
                intent.setClass(ctx, MainTabActivity.class);
                intent.putExtra("key_message", payload.getExtra());
                break;
        }

        // These extras are added whichever branch ran, so the target can always read the type and
        // the INTENT_VALUE_AUTOLOGIN source.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", type);
        intent.putExtra("INTENT_KEY_FROM", "INTENT_VALUE_AUTOLOGIN");
        ctx.startActivity(intent);

        // Only an activity context is finished; when the application context was used, nothing is
        // closed.
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }

        // Both fields are cleared after launching, so a later resumeAfterUnlock finds no share and
        // takes the flush path.
        pendingShareType = null;
        pendingPayload = null;
    }

    /**
     * Picks one of three paths. An SDK start with a stored intent relaunches that intent into
     * LoadingLaunchActivity. Otherwise a stored share type is launched through launchShareTarget.
     * Otherwise the top activity is finished and StatusProxy's held alert is flushed 100 ms later.
     */
    public void resumeAfterUnlock() {
        if (AppFlags.startedBySdk
                && pendingPayload != null
                && pendingPayload.getIntent() != null) {
            // The flag is reset before the relaunch so that StatusProxy's foreground handler stops
            // skipping foreground events.
            AppFlags.startedBySdk = false;

            Intent intent = pendingPayload.getIntent();
            // The original SDK intent keeps its extras but is retargeted at LoadingLaunchActivity,
            // and UNLOCK_VIEW_DISMISS marks that it comes after the unlock screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(ShanliaoApplication.getSharedContext(), LoadingLaunchActivity.class);
            intent.putExtra("UNLOCK_VIEW_DISMISS", true);
            Activity activity = ViewMediaUtils.getTopActivity();
            Context ctx = activity;
            if (ActivityUtils.isInvalid(activity)) {
                ctx = ShanliaoApplication.getSharedContext();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            ctx.startActivity(intent);

            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }

            pendingShareType = null;
            pendingPayload = null;
        } else {
            // The flag is reset first and set again only if a share is forwarded, so an old true
            // value cannot carry over into the flush path.
            awaitingUnlock = false;
            UnlockLogger.getInstance().log("checkPendingActionWhenUnlocked() pendingSendType != null->" + (pendingShareType != null));
            if (pendingShareType != null) {
                // Set before launching, so the next enabled Toggle event flushes StatusProxy's
                // pending action.
                awaitingUnlock = true;
                launchShareTarget(ViewMediaUtils.getTopActivity(), pendingShareType, pendingPayload);
            } else {
                if (ViewMediaUtils.getTopActivity() != null) {
                    ViewMediaUtils.getTopActivity().finish();
                }
                // The flush runs 100 ms after the finish call, so StatusProxy works with whichever
                // activity is on top by then.
                ThreadUtils.postDelayed(() -> {
                    StatusProxy.getInstance().flushPendingAction();
                }, 100);
            }
        }
    }

    /**
     * An inner class so it can read and reset the gate's awaitingUnlock flag. A null or disabled
     * Toggle, or one arriving while no share was forwarded, is ignored, so each forwarded share
     * causes at most one flush here.
     */
    private final class UnlockEventSubscriber {
        @Subscribe
        public void handle(Toggle toggle) {
            if (toggle == null || !toggle.getEnabled() || !awaitingUnlock) {
                return;
            }

            awaitingUnlock = false;

            StatusProxy.getInstance().flushPendingAction();
        }
    }

    /**
     * Same test as StatusProxy.isGestureLockEnabled: a saved gesture pattern means the lock is on.
     */
    private boolean isGestureLockSet() {
        return GestureKeyStore.getInstance().hasSavedPattern();
    }
}
