/*
 * Singleton that turns AudioCallEvent messages from the app event bus into call dialogs and keeps
 * track of the call that is on screen. An inner subscriber hands each event to dispatchEvent. A
 * REQUEST event builds a TalkWaitController in videoCall, and a RESPONSE event builds a
 * TalkRequestController in voiceCall. UPDATE and SUCCESS events only reach a dialog that is
 * already showing. The shared fields callId and isVideoCall are set by the event handlers, and the
 * public methods resumeVideo, startVoice, pauseCall and resumeCall later use them to rebuild or
 * adjust the dialogs.
 */
package com.dorlavo.im.chat.globalaudio.manager;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.control.TalkRequestController;
import com.dorlavo.im.chat.globalaudio.control.TalkWaitController;
import com.dorlavo.im.chat.globalaudio.control2.AudioController;
import com.dorlavo.im.chat.globalaudio.event.AudioCallEvent;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.dorlavo.im.splash.SplashActivity;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * Call manager: manages all audio and video private call controllers.
 */
public class CallManager {

    /**
     * Waiting dialog built for REQUEST events and by resumeVideo; the REQUEST_* updates are routed
     * to it. The listener installed with it sets this field to null when the controller invokes
     * it.
     */
    private TalkWaitController videoCall;

    /**
     * Dialog built for RESPONSE events and by startVoice; the RESPONSE_* updates are routed to it.
     * Its listener callbacks are empty, so isVoiceActive relies on isShowing rather than on a null
     * field.
     */
    private TalkRequestController voiceCall;

    /**
     * Target id of the latest REQUEST or RESPONSE event; resumeVideo and startVoice reuse it to
     * rebuild a dialog for the same peer.
     */
    private long callId;

    /**
     * Forced flag of the last SUCCESS event. pauseCall, resumeCall and resumeVideo do nothing
     * unless it is true.
     */
    private boolean isVideoCall;

    /**
     * Only InstanceHolder calls this constructor, so the bus subscription is made once, on the
     * first getInstance call.
     */
    private CallManager() {
        registerBus();
    }

    /**
     * The JVM initialises InstanceHolder, and so runs the constructor, on the first call; class
     * initialisation makes that happen once even across threads.
     */
    public static CallManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * register event bus
     */
    private void registerBus() {
        // The registered object is the inner subscriber, whose @Subscribe method forwards every
        // posted AudioCallEvent to dispatchEvent.
        AppEventBus.getEventBus().register(new CallEventSubscriber());
    }

    /**
     * private session event dispatcher
     */
    private void dispatchEvent(AudioCallEvent session) {
        // Null events are dropped, and markers not listed below fall through the switch with no
        // effect.
        if (session != null) {
            switch (session.getMarker()) {
                case REQUEST:
                    handleRequest(session);
                    break;
                case RESPONSE:
                    handleResponse(session);
                    break;
                case UPDATE:
                    // With no dialog showing, UPDATE and SUCCESS are ignored, so the handlers
                    // below can assume at least one controller exists and is showing.
                    if (isCallActive()) {
                        handleUpdate(session);
                    }
                    break;
                case SUCCESS:
                    if (isCallActive()) {
                        handleSuccess(session);
                    }
                    break;
            }
        }
    }

    /**
     * call request handler
     *
     * @param session event data
     */
    private void handleRequest(AudioCallEvent session) {
        // A new request replaces a waiting dialog that is still showing, so at most one such
        // dialog is kept. The old dialog is dismissed before its reference is dropped.
        if (isVideoActive()) {
            videoCall.dismissIfShowing();
            videoCall = null;
        }
        this.callId = session.getTargetId();
        videoCall = new TalkWaitController(ViewMediaUtils.getTopActivity(), session.getTargetId());
        videoCall.setListener(() -> videoCall = null);
        videoCall.showWaiting(session.getForced());
    }

    /**
     * call response handler
     *
     * @param session event data
     */
    private void handleResponse(AudioCallEvent session) {
        Activity activity = ViewMediaUtils.getTopActivity();
        if (activity instanceof SplashActivity || activity instanceof UnlockGesturePwdActivity) {
            // While the splash or gesture-unlock screen is on top, the same event is retried every
            // 300 ms until another activity is on top. The dialog is then built on that activity.
            ThreadUtils.postDelayed(() -> handleResponse(session), 300);
        } else {
            // A second RESPONSE that arrives while an incoming dialog is showing is ignored, and
            // the first dialog stays.
            if (!isVoiceActive()) {
                this.callId = session.getTargetId();
                voiceCall = new TalkRequestController(ViewMediaUtils.getTopActivity(), session.getPending());
                voiceCall.setListener(new TalkRequestController.TalkRequestListener() {
                    @Override
                    public void onHangUp() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                // forced chooses the video form of the incoming dialog; otherwise the voice form
                // is shown.
                if (session.getForced()) {
                    voiceCall.showIncomingVideo(session.getTargetId());
                } else {
                    voiceCall.showIncomingTalk(session.getTargetId());
                }
            }
        }
    }

    /**
     * call dialog update handler
     *
     * @param session event data
     */
    private void handleUpdate(AudioCallEvent session) {
        // forced only chooses between the video and voice wording of the messages below.
        boolean forced = session.getForced();
        Context context = ContextUtils.getSharedContext();
        // REQUEST_* payloads go to the waiting dialog and RESPONSE_* payloads go to the incoming
        // dialog. Each branch checks its own dialog, because dispatchEvent only ensured that one
        // of the two is showing.
        switch (session.getPayload()) {
            case REQUEST_FAILED:
                if (isVideoActive()) {
                    // The controller is given the raw result code and decides what to show for it.
                    videoCall.onRequestResult(session.getCode());
                }
                break;
            case REQUEST_TIME_OUT:
                if (isVideoActive()) {
                    videoCall.showMessage(context.getString(R.string.connection_to_server_timed_out));
                    // The message stays visible for 1500 ms before the dialog closes; every timed
                    // dismissal in this switch uses the same delay.
                    videoCall.dismissLater(1500);
                }
                break;
            case REQUEST_REJECT_BY_OTHER:
                if (isVideoActive()) {
                    if (forced)
                        videoCall.showMessage(context.getString(R.string.video_call_declined_by_user));
                    else {
                        videoCall.showMessage(context.getString(R.string.voice_call_declined_by_user));
                    }
                    videoCall.dismissLater(1500);
                }
                break;
            case REQUEST_ACCEPT_TIME_OUT:
                if (isVideoActive()) {
                    videoCall.showMessage(context.getString(R.string.user_may_not_be_online_try_later));
                    videoCall.dismissLater(1500);
                }
                break;
            // A cancel can reach either side, so both dialogs are checked. The incoming dialog
            // shows a message, while the waiting dialog shows a tip.
            case REQUEST_CANCEL:
                if (isVoiceActive()) {
                    if (forced)
                        voiceCall.showMessage(context.getString(R.string.video_call_cancelled_by_user));
                    else {
                        voiceCall.showMessage(context.getString(R.string.voice_call_cancelled_by_user));
                    }
                    voiceCall.dismissLater(1500);
                }
                if (isVideoActive()) {
                    if (forced)
                        videoCall.showTip(context.getString(R.string.video_call_cancelled));
                    else {
                        videoCall.showTip(context.getString(R.string.voice_call_cancelled));
                    }
                    videoCall.dismissLater(1500);
                }
                break;
            case RESPONSE_TIME_OUT:
                if (isVoiceActive()) {
                    voiceCall.showMessage(context.getString(R.string.no_accept));
                    voiceCall.dismissLater(1500);
                }
                break;
            case RESPONSE_ACCEPT_FAILED:
                if (isVoiceActive()) {
                    voiceCall.onRequestResult(session.getCode());
                }
                break;
            case RESPONSE_SENDING_TIME_OUT:
                if (isVoiceActive()) {
                    voiceCall.showMessage(context.getString(R.string.connection_to_server_timed_out));
                    voiceCall.dismissLater(1500);
                }
                break;
            // Acceptance and rejection on another device both show the same text and close after
            // 1500 ms.
            case RESPONSE_ACCEPT_BY_OTHER_DEVICE:
                if (isVoiceActive()) {
                    voiceCall.showMessage(context.getString(R.string.talk_request_dialog_deal_by_other_device));
                    voiceCall.dismissLater(1500);
                }
                break;
            case RESPONSE_REJECT_BY_OTHER_DEVICE:
                if (isVoiceActive()) {
                    voiceCall.showMessage(context.getString(R.string.talk_request_dialog_deal_by_other_device));
                    voiceCall.dismissLater(1500);
                }
                break;
            default:
                break;
        }
    }

    /**
     * last state success handler
     *
     * @param session event data
     */
    private void handleSuccess(AudioCallEvent session) {
        Logger.log2("event.isVideoCall() event.isVideoCall(): " + session.getForced());
        // Stored for pauseCall, resumeCall, resumeVideo and isVideoMode.
        isVideoCall = session.getForced();
        // When videoCall is not showing, the else branch uses voiceCall with no null check. This
        // relies on dispatchEvent having confirmed that one of the two dialogs is showing.
        if (session.getForced()) {
            if (isVideoActive()) {
                videoCall.dismissWindow();
                videoCall.setMuted(true);
            } else {
                voiceCall.hideWindow();
                voiceCall.setMuted(true);
            }
        } else {
            // For voice, the calling text is set and the window is shown, then it is dismissed or
            // hidden straight away.
            if (isVideoActive()) {
                videoCall.showTip(ContextUtils.getSharedContext().getString(R.string.calling));
                videoCall.showWindow();
                videoCall.dismissWindow();
            } else {
                voiceCall.showMessage(ContextUtils.getSharedContext().getString(R.string.calling));
                voiceCall.showWindow();
                voiceCall.hideWindow();
            }
        }
    }

    /**
     * whether video is showing
     */
    private boolean isVideoActive() {
        return videoCall != null && videoCall.isShowing();
    }

    /**
     * whether voice is showing
     */
    private boolean isVoiceActive() {
        return voiceCall != null && voiceCall.isShowing();
    }

    /**
     * whether private call is showing
     */
    public boolean isCallActive() {
        return isVideoActive() || isVoiceActive();
    }

    /**
     * end current private call
     */
    public void endCall() {
        // The waiting dialog is preferred; otherwise voiceCall is dismissed with no null check.
        // Callers therefore check isCallActive first, as CallSession does.
        if (isVideoActive()) {
            videoCall.dismissIfShowing();
        } else {
            voiceCall.dismissIfShowing();
        }
    }

    /**
     * event is not read. isMuted is the value passed to setMuted on the waiting dialog if it is
     * showing, otherwise on voiceCall, which must exist. Both branches also set the calling text
     * again.
     */
    public void setCallingState(int event, boolean isMuted) {
        Logger.log2("3--event.isVideoCall() event.isVideoCall(): " + isVideoCall + "  isEnable:" + isMuted);
        if (isMuted) {
            if (isVideoActive()) {
                videoCall.showTip(ContextUtils.getSharedContext().getString(R.string.calling));
                videoCall.setMuted(true);
            } else {
                voiceCall.showMessage(ContextUtils.getSharedContext().getString(R.string.calling));
                voiceCall.setMuted(true);
            }
        } else {
            if (isVideoActive()) {
                videoCall.showTip(ContextUtils.getSharedContext().getString(R.string.calling));
                videoCall.setMuted(false);
            } else {
                voiceCall.showMessage(ContextUtils.getSharedContext().getString(R.string.calling));
                voiceCall.setMuted(false);
            }
        }
    }


    /**
     * In video mode only, a new waiting controller is built for callId and its SurfaceView becomes
     * AudioController's local surface before attachSurfaces runs. The view must be assigned before
     * that call.
     */
    public void resumeVideo() {
        if (isVideoCall) {
            videoCall = new TalkWaitController(ViewMediaUtils.getTopActivity(), callId, false);
            videoCall.setListener(() -> videoCall = null);
            SurfaceView view = videoCall.getSurfaceView();
            videoCall.setMuted(true);
            videoCall.resetWindow();
            AudioController.localSurface = view;
            AudioController.getInstance().attachSurfaces();
        }
    }

    /**
     * A new incoming dialog is always built for callId and shown with its video window.
     * setCallingState(0, false) then shows the calling text and unmutes it.
     */
    public void startVoice() {
        voiceCall = new TalkRequestController(ViewMediaUtils.getTopActivity());
        voiceCall.setListener(new TalkRequestController.TalkRequestListener() {
            @Override
            public void onHangUp() {

            }

            @Override
            public void onDismiss() {
            }
        });
        voiceCall.showIncomingTalk(callId);
        voiceCall.showVideoWindow();
        setCallingState(0, false);
    }


    /**
     * Works in video mode only; either controller may be null, so each one is checked separately.
     */
    public void pauseCall() {
        if (isVideoCall) {
            if (voiceCall != null) {
                voiceCall.minimizeWindow();
            }
            if (videoCall != null) {
                videoCall.minimizeWindow();
            }
        }
    }


    /**
     * Mirrors pauseCall and restores whichever controllers exist.
     */
    public void resumeCall() {
        if (isVideoCall) {
            if (voiceCall != null) {
                voiceCall.restoreWindow();
            }
            if (videoCall != null) {
                videoCall.restoreWindow();
            }
        }
    }


    public boolean isVideoMode() {
        return isVideoCall;
    }

    /**
     * Holder class whose static initialiser creates the singleton when it is first loaded.
     */
    private static class InstanceHolder {
        public static final CallManager instance = new CallManager();
    }

    /**
     * A non-static inner class, so that it can call dispatchEvent on the manager that registered
     * it.
     */
    private final class CallEventSubscriber {

        @Subscribe
        public void handle(AudioCallEvent event) {
            dispatchEvent(event);
        }

    }
}
