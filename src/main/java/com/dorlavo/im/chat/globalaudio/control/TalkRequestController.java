/*
 * Drives the floating window for an incoming voice or video call request. showIncomingTalk or
 * showIncomingVideo store the caller id and call type, wire the window's buttons through run, and
 * fill in the caller's name and portrait. The answer button requests permissions and, once they
 * are granted, answers and marks the call as talking. The hang-up button then ends the call, or
 * rejects it if it is still unanswered. onRequestResult and showMessage report outcomes in the
 * status text, and dismissLater closes the window after a delay.
 */
package com.dorlavo.im.chat.globalaudio.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.event.SpeakerToggle;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkTimer;
import com.dorlavo.im.chat.globalaudio.widget.CallDialog;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.utils.PermissionHelper;

public class TalkRequestController {
    /**
     * Created by each constructor, this window carries all of the UI, and isShowing also checks it
     * for null.
     */
    private CallDialog floatWindow;
    private Context context;
    private long targetId;
    /**
     * The hang-up handler reads videoCall and talking when it is clicked, not when run wires it.
     */
    private boolean videoCall;
    private boolean talking = false;
    private TalkRequestListener listener;
    /**
     * When true, rejecting an unanswered call brings the game screen back after one second.
     */
    private boolean returnToGame;

    public interface TalkRequestListener {
        void onDismiss();

        void onHangUp();
    }

    /**
     * This form leaves the buttons unwired until showIncomingTalk or showIncomingVideo calls run.
     */
    public TalkRequestController(Context ctx) {
        context = ctx;
        returnToGame = false;
        floatWindow = new CallDialog(context);
        floatWindow.setFloatEnabled(true);
    }

    public TalkRequestController(Context ctx, boolean fromGame) {
        context = ctx;
        returnToGame = fromGame;
        floatWindow = new CallDialog(context);
        floatWindow.setFloatEnabled(true);
        // This form wires the buttons at once, and the show methods call run again, setting the
        // same listeners anew.
        run();
    }

    public void setListener(TalkRequestListener talkRequestListener) {
        listener = talkRequestListener;
    }

    private void run() {
        floatWindow.setHangUpListener(v -> {
            // Answered calls are ended and unanswered ones are rejected. For a video call,
            // alwaysTick swaps the status text to cancel_talk.
            if (talking) {
                if (videoCall) {
                    if (AudioTalkTimer.getInstance().alwaysTick) {
                        floatWindow.setStatusText(context.getString(R.string.cancel_talk));
                    } else {
                        floatWindow.setStatusText(context.getString(R.string.cancel_video_call));
                    }
                    CallShortcuts.CallControlActions.endVideoCall(targetId);
                } else {
                    floatWindow.setStatusText(context.getString(R.string.cancel_talk));
                    CallShortcuts.CallControlActions.endVoiceCall(targetId);
                }
            } else {
                floatWindow.setStatusText(context.getString(R.string.hang_up_talk_request));
                if (videoCall) {
                    CallShortcuts.CallControlActions.rejectVideoCall(targetId);
                } else {
                    CallShortcuts.CallControlActions.rejectVoiceCall(targetId);
                }
            }
            // After the call action, the window stops the call and the listener hears onHangUp.
            // dismissLater(1000) then closes the window only if it is still showing.
            floatWindow.stopCall();
            if (listener != null)
                listener.onHangUp();
            if (!talking) {
                if (returnToGame) {
                    // The game resumes 1000 ms later, and only if context is still set at that
                    // time.
                    ThreadUtils.postDelayed(() -> {
                        if (context != null)
                            GameManager.getInstance().resumeGameScreen(context);
                    }, 1000);
                }
            }
            dismissLater(1000);
        });
        floatWindow.setAnswerListener(v -> {
            // talking is set only once permission is granted, so a hang-up after a refusal takes
            // the unanswered path.
            if (videoCall) {
                // Video needs the camera and microphone, with request code 17; voice needs the
                // audio permission, with code 16. Both paths cast context to Activity, so the
                // controller must be built with an Activity or the cast throws.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                if (PermissionHelper.getInstance().requestPermissions((Activity) context, permissions, 17)) {
                    talking = true;
                    CallShortcuts.CallControlActions.answerVideoCall(targetId);
                    floatWindow.hideAnswerButton();
                } else {
                    PermissionHelper.getInstance().showCameraDeniedDialog((Activity) context);
                }
            } else {
                if (PermissionHelper.getInstance().requestAudioPermission((Activity) context, 16)) {
                    talking = true;
                    CallShortcuts.CallControlActions.answerVoiceCall(targetId);
                    floatWindow.hideAnswerButton();
                } else {
                    PermissionHelper.getInstance().showAudioDeniedDialog((Activity) context);
                }
            }
        });
        floatWindow.setDismissListener(dialogInterface -> {
            if (listener != null)
                listener.onDismiss();
        });
        floatWindow.setFloatListener(v -> {
            Logger.log2("to float viode");
            VideoTalkBallController.getInstance().showVideoFloat();
            dismissIfShowing();
        });
        floatWindow.setSwitchListener(v -> {
            // The new speaker state is the opposite of the window's current one; it is posted on
            // the bus and mirrored in the window.
            boolean enabled = !floatWindow.isSpeakerOn();
            AppEventBus.getEventBus().post(new SpeakerToggle(enabled));
            floatWindow.setSpeakerOn(enabled);
        });
        floatWindow.setVoiceFloatListener(v -> {
            // dismissLater(0) still closes the window through a posted task, and only if the
            // window is showing.
            dismissLater(0);
            AudioTalkBallController.getInstance().showFloatViewNow();
        });
    }

    public void hideWindow() {
        floatWindow.stopCall();
    }

    public void showIncomingTalk(long peerId) {
        targetId = peerId;
        videoCall = false;
        run();
        // The cached status for the peer must be a non-null AccountInfo, because updateInfoSimple
        // and the name and portrait calls all dereference it.
        AccountInfo peer = (AccountInfo) RequestDispatcher.getInstance().getStatus(peerId);
        updateInfoSimple(peer);
        floatWindow.loadPeer(peer.getDisplayName());
        floatWindow.setStatusText(context.getString(R.string.received_talk_request_with_dialog));
        floatWindow.showUserInfo(peer.getPortraitUrl(), floatWindow);
    }

    public void showIncomingVideo(long peerId) {
        targetId = peerId;
        run();
        // run reads nothing from videoCall when it wires the buttons; its handlers read the flag
        // only on click.
        videoCall = true;
        AccountInfo peer = (AccountInfo) RequestDispatcher.getInstance().getStatus(peerId);
        updateInfoSimple(peer);
        floatWindow.loadPeer(peer.getDisplayName());
        floatWindow.setStatusText(context.getString(R.string.received_video_cal_request_with_dialog));
        floatWindow.showVideoLayout();
        floatWindow.showUserInfo(peer.getPortraitUrl(), floatWindow);
    }

    // Non-friends: fetch their info and refresh the dialog once it arrives
    private void updateInfoSimple(AccountInfo peer) {
        if (!peer.isMarkedOfficial()) {
            // For peers not marked official, a profile fetch with the peer's id and version is
            // queued. Its callback re-reads the status using the targetId current at callback time
            // and refreshes the name and portrait.
            GroupManager.getInstance().createProfileFetchTask(task -> {
                AccountInfo latestPeer = (AccountInfo) RequestDispatcher.getInstance().getStatus(targetId);
                floatWindow.updateUserInfo(latestPeer.getPortraitUrl(), latestPeer.getDisplayName());
            }, peer.getId(), peer.getVersion());
        }
    }

    public void showMessage(String msg) {
        if (isShowing())
            floatWindow.setStatusText(msg);
    }

    public boolean isShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }

    public void dismissIfShowing() {
        if (isShowing())
            floatWindow.hangUp();
    }

    public void dismissLater(long milli) {
        if (isShowing())
            ThreadUtils.postDelayed(() -> floatWindow.hangUp(), milli);
    }

    public void onRequestResult(int result) {
        // Example: 3 shows the cancelled text, 2 shows the busy text, and 0 keeps the current
        // text. 1, or any unknown value such as 7, shows the accept-failed text. Every result then
        // closes the window 1500 ms later if it is still showing.
        switch (result) {
            case 3:
                showMessage(context.getString(R.string.talk_status_cancel));
                break;
            case 2:
                showMessage(context.getString(R.string.talk_request_dialog_is_busy));
                break;
            case 0:
                break;
            case 1:
            default:
                showMessage(context.getString(R.string.talk_status_accept_failed));
        }
        dismissLater(1500);
    }

    public void setMuted(boolean muted) {
        floatWindow.showCallingView(muted);
    }

    public void showWindow() {
        floatWindow.showControls();
    }

    public void showVideoWindow() {
        floatWindow.hideAnswerButton();
        floatWindow.stopRipple(false, false);
    }

    public void minimizeWindow() {
        floatWindow.switchCamera();
    }

    public void restoreWindow() {
        floatWindow.toggleVideo();
    }
}
