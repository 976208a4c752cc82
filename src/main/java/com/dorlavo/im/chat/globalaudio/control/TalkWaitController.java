/*
 * Drives the floating window shown while an outgoing call waits for the peer to answer. The
 * constructor wires the window's buttons through run, and showWaiting fills in the peer's name and
 * portrait and records whether the call is video. onRequestResult turns the result code into
 * status text and, for most codes, a delayed close. Hang-up ends the video or voice call according
 * to the recorded flag, and a dismissal notifies the listener.
 */
package com.dorlavo.im.chat.globalaudio.control;

import android.content.Context;
import android.view.SurfaceView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.event.SpeakerToggle;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkTimer;
import com.dorlavo.im.chat.globalaudio.widget.BusyCallDialog;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.event.AppEventBus;

/**
 * Controls the outgoing waiting window. isVideoCall holds the video flag from showWaiting and decides
 * whether hang-up cancels or declines.
 */
public class TalkWaitController {
    private BusyCallDialog floatWindow;
    private Context context;
    private long targetId;
    /**
     * Only showWaiting sets this flag, and it is false until then, so a hang-up before showWaiting
     * ends a voice call.
     */
    private boolean isVideoCall;
    private TalkWaitListener listener;

    public interface TalkWaitListener {
        void onDismiss();
    }

    public TalkWaitController(Context ctx, long peerId) {
        targetId = peerId;
        context = ctx;
        floatWindow = new BusyCallDialog(context);
        // This form lets the window float, while the three-argument form turns floating off.
        floatWindow.setFloatEnabled(true);
        run();
    }

    public TalkWaitController(Context ctx, long peerId, boolean fromGame) {
        targetId = peerId;
        context = ctx;
        floatWindow = new BusyCallDialog(context);
        floatWindow.setFloatEnabled(false);
        run();
    }

    public void setListener(TalkWaitListener talkWaitListener) {
        listener = talkWaitListener;
    }

    private void run() {
        floatWindow.setHangUpListener(v -> {
            if (isVideoCall) {
                // Both branches can show cancel_talk: only a video call with alwaysTick false
                // shows the video cancel text.
                if (AudioTalkTimer.getInstance().alwaysTick) {
                    floatWindow.setStatusText(context.getString(R.string.cancel_talk));
                } else {
                    floatWindow.setStatusText(context.getString(R.string.cancel_video_call));
                }
            } else {
                floatWindow.setStatusText(context.getString(R.string.cancel_talk));
            }
            // isVideoCall picks endVideoCall or endVoiceCall. The window then stops the call and
            // closes after 1000 ms if it is still showing. The listener hears of this only through
            // the dismiss listener.
            if (isVideoCall)
                CallShortcuts.CallControlActions.endVideoCall(targetId);
            else
                CallShortcuts.CallControlActions.endVoiceCall(targetId);
            floatWindow.stopCall();
            dismissLater(1000);
        });
        floatWindow.setDismissListener(dialogInterface -> {
            if (listener != null)
                listener.onDismiss();
        });
        floatWindow.setRecallListener(v -> {
            // Redial always starts a voice call, even after a video wait, and restores the waiting
            // text.
            CallShortcuts.CallControlActions.startVoiceCall(targetId);
            floatWindow.setStatusText(context.getString(R.string.wait_friend_listen));
        });
        floatWindow.setFloatListener(v -> {
            VideoTalkBallController.getInstance().showVideoFloat();
            dismissIfShowing();
        });
        floatWindow.setSwitchListener(v -> {
            boolean enabled = !floatWindow.isSpeakerOn();
            AppEventBus.getEventBus().post(new SpeakerToggle(enabled));
            floatWindow.setSpeakerOn(enabled);
        });
        floatWindow.setVoiceFloatListener(v -> {
            // Gives a brief vibration before the window closes and the floating ball appears.
            cancelNotification();
            dismissLater(0);
            AudioTalkBallController.getInstance().showFloatViewNow();
        });
    }

    /**
     * A video call sets isVideoCall to true, which later makes hang-up cancel rather than decline.
     */
    public void showWaiting(boolean videoCall) {
        isVideoCall = videoCall;
        // The cached status for targetId must be a non-null AccountInfo.
        AccountInfo peer = (AccountInfo) RequestDispatcher.getInstance().getStatus(targetId);
        floatWindow.loadPeer(peer.getDisplayName());
        floatWindow.setStatusText(context.getString(R.string.wait_friend_listen));
        floatWindow.showUserInfo(peer.getPortraitUrl(), floatWindow);
        floatWindow.setVideoCall(videoCall);
    }

    public void onRequestResult(int result) {
        // Set when the request has ended and the window should close after the delay
        boolean needExtraWork = false;
        int delay = 1500;
        // Negative results change nothing and leave the window open.
        if (result >= 0) {
            switch (result) {
                // Codes 0 and 3 keep the window open, and 0 also restores the waiting text. Code 5
                // waits 2000 ms, then shows the busy text and busy view without closing. Codes 1,
                // 2, 4 and 8 set their text and close after 1500 ms. Code 10 shows the stranger
                // tip and closes after 2000 ms. An unknown code such as 6 keeps the current text
                // and closes after 1500 ms.
                case 0:
                    floatWindow.setStatusText(context.getString(R.string.wait_friend_listen));
                    break;
                case 1:
                    floatWindow.setStatusText(context.getString(R.string.talk_request_failed));
                    needExtraWork = true;
                    break;
                case 2:
                    floatWindow.setStatusText(context.getString(R.string.talk_request_dialog_in_my_black_list));
                    needExtraWork = true;
                    break;
                case 3:
                    break;
                case 4:
                    floatWindow.setStatusText(context.getString(R.string.talk_request_seize_seat_failed));
                    needExtraWork = true;
                    break;
                case 5:
                    ThreadUtils.postDelayed(() -> {
                        floatWindow.setStatusText(context.getString(R.string.talk_request_dialog_is_busy));
                        floatWindow.showBusyView();
                    }, 2000L);
                    break;
                case 8:
                    floatWindow.setStatusText(context.getString(R.string.talk_request_dialog_client_unsupported));
                    needExtraWork = true;
                    break;
                case 10:
                    delay = 2000;
                    floatWindow.setStatusText(context.getString(R.string.not_received_stranger_msg_tips));
                    needExtraWork = true;
                    break;
                default:
                    needExtraWork = true;
                    break;
            }
        }
        if (needExtraWork)
            ThreadUtils.postDelayed(() -> floatWindow.hangUp(), delay);
    }

    public void showMessage(String msg) {
        if (isShowing())
            floatWindow.setStatusText(msg);
    }

    public void showTip(String tip) {
        if (isShowing()) {
            floatWindow.setStatusText(tip);
        }
    }

    public void cancelNotification() {
        // Triggers a brief vibration through ShakeManager for this context.
        ShakeManager.getInstance().vibrateBriefly(context);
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

    public void minimizeWindow() {
        floatWindow.switchCamera();
    }

    public void restoreWindow() {
        floatWindow.toggleVideo();
    }

    public void showWindow() {
        floatWindow.showControls();
    }

    public void dismissWindow() {
        floatWindow.stopCall();
    }

    public void resetWindow() {
        floatWindow.stopRipple(false, false);
    }

    public SurfaceView getSurfaceView() {
        return floatWindow.getRemoteView();
    }

    public void setMuted(boolean muted) {
        floatWindow.showCallingView(muted);
    }
}
