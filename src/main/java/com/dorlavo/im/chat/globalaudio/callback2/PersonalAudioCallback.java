/*
 * Listens for one-to-one call events and turns most of them into AudioCallEvent objects that are
 * posted on the app event bus from the UI thread. The targetId field keeps the last user id seen,
 * so the error callbacks, which get no user id, can address their events to that user. Error,
 * reject and timeout events are posted only while CallManager reports an active call. Session
 * changes are mirrored onto both the audio and the video talk balls and drive the talk timer.
 */
package com.dorlavo.im.chat.globalaudio.callback2;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.call.listener.CallEventListener;
import com.lanvevo.call.model.CallResultCode;
import com.lanvevo.call.model.CallSession;
import com.dorlavo.im.chat.globalaudio.manager.CallManager;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.control.VideoTalkBallController;
import com.dorlavo.im.chat.globalaudio.event.AudioCallEvent;
import com.dorlavo.im.chat.globalaudio.control2.AudioController;
import com.dorlavo.im.chat.globalaudio.session.AudioStopper;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkTimer;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.launch2.SdkCallCleanup;
import com.dorlavo.im.launch2.StatusProxy;

public class PersonalAudioCallback implements CallEventListener {
    /**
     * The last user id from a callback or session. onResponseError and onRequestError reuse it as
     * the event target.
     */
    private long targetId;
    /**
     * The most recently built event. Each callback replaces it with a new instance.
     */
    private AudioCallEvent session;

    /**
     * Clears any other media, audio talk and the ball menu, then posts a non-forced REQUEST event.
     * onUserMuted does the same but posts a forced one.
     */
    @Override
    public void onUserJoined(long uid) {
        //进入新的通话，关掉所有通话
        targetId = uid;
        AudioController.stopAllMedia();
        AudioStopper.stopAudioTalk();

        AudioTalkBallController.getInstance().onMenuClosed();

        session = new AudioCallEvent(uid);
        session.setMarker(AudioCallEvent.Action.REQUEST);
        postEvent(session);
    }

    @Override
    public void onUserLeft(long uid) {
        targetId = uid;
        //进入新的通话，关掉所有通话
        AudioController.stopAllMedia();
        AudioStopper.stopAudioTalk();
        AudioTalkBallController.getInstance().onMenuClosed();
        session = new AudioCallEvent(uid);
        session.setMarker(AudioCallEvent.Action.RESPONSE);

        // While the game screen is on top, the event is marked pending before StatusProxy decides
        // whether it can go out now.
        if (StatusProxy.getInstance().isGameScreenOnTop()) {
            session.setPending(true);
        }

        // The event is posted here only when deferAction returns true. When it returns false,
        // nothing is posted from this method.
        if (StatusProxy.getInstance().deferAction(session)) {
            postEvent(session);
        }
    }

    @Override
    public void onUserMuted(long uid) {
        targetId = uid;
        //进入新的通话，关掉所有通话
        AudioController.stopAllMedia();
        AudioStopper.stopAudioTalk();
        AudioTalkBallController.getInstance().onMenuClosed();
        session = new AudioCallEvent(uid);
        session.setMarker(AudioCallEvent.Action.REQUEST);
        // The forced flag is the only field that tells this REQUEST event apart from the one sent
        // by onUserJoined.
        session.setForced(true);
        postEvent(session);

    }

    @Override
    public void onUserAccepted(long uid) {
        targetId = uid;
        //进入新的通话，关掉所有通话
        AudioController.stopAllMedia();
        AudioStopper.stopAudioTalk();
        AudioTalkBallController.getInstance().onMenuClosed();
        session = new AudioCallEvent(uid);
        session.setMarker(AudioCallEvent.Action.RESPONSE);
        // Forced RESPONSE, which tells this event apart from the one sent by onUserLeft. It goes
        // through the same pending and defer checks.
        session.setForced(true);

        if (StatusProxy.getInstance().isGameScreenOnTop()) {
            session.setPending(true);
        }

        if (StatusProxy.getInstance().deferAction(session)) {
            postEvent(session);
        }
    }

    @Override
    public void onResponseError(CallResultCode callResultCode, int result) {
        // Cleanup runs first and unconditionally, even for a null result code. The UPDATE event
        // carries the code object as payload and the int as code, and is built only for a non-null
        // code during an active call.
        SdkCallCleanup.clearOnCallEnd(callResultCode);
        if (callResultCode != null && CallManager.getInstance().isCallActive()) {
            session = new AudioCallEvent(targetId);
            session.setMarker(AudioCallEvent.Action.UPDATE);
            session.setPayload(callResultCode);
            session.setCode(result);
            postEvent(session);
        }
    }

    @Override
    public void onRequestError(CallResultCode callResultCode, int result) {
        SdkCallCleanup.clearOnCallEnd(callResultCode);
        if (callResultCode != null && CallManager.getInstance().isCallActive()) {
            session = new AudioCallEvent(targetId);
            session.setMarker(AudioCallEvent.Action.UPDATE);
            session.setPayload(callResultCode);
            session.setCode(result);
            // Matches onResponseError, except that the event is forced.
            session.setForced(true);
            postEvent(session);
        }
    }

    @Override
    public void onUserRejected(long uid) {
        targetId = uid;
        // Rejection posts a non-forced SUCCESS event, and timeout posts a forced one. Both are
        // posted only while a call is active.
        if (CallManager.getInstance().isCallActive()) {
            session = new AudioCallEvent(uid);
            session.setMarker(AudioCallEvent.Action.SUCCESS);
            postEvent(session);
        }
    }

    @Override
    public void onUserTimeout(long uid) {
        targetId = uid;
        if (CallManager.getInstance().isCallActive()) {
            session = new AudioCallEvent(uid);
            session.setMarker(AudioCallEvent.Action.SUCCESS);
            session.setForced(true);
            postEvent(session);
        }
    }

    @Override
    public void onCallStatusToggled(int status, boolean isComingCall) {
        targetId = targetId;
        // During an active call the status and direction are passed to CallManager. Otherwise,
        // only an outgoing call closes the video talk ball.
        if (CallManager.getInstance().isCallActive()) {
            CallManager.getInstance().setCallingState(status, isComingCall);
        } else if (!isComingCall) {
            VideoTalkBallController.getInstance().closeVideoTalk();
        }
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onSessionChanged(CallSession session) {
        // A null session is ignored. CONNECTING starts the talk timer and NONE stops it, so the
        // timer runs from connection until teardown. Unlike the group listener, LISTENING maps to
        // MUTE here.
        if (session != null) {
            ThreadUtils.runOnUiThread(() -> {
                // Peer id comes from the session peer id and is written on the UI thread, in
                // the same way as the group listener.
                targetId = session.getPeerId();
                AudioTalkState.getInstance().setPeerId(session.getPeerId());
                AudioTalkBallController.getInstance().setAudioMode(session.isActive());
                VideoTalkBallController.getInstance().setAudioMode(session.isActive());
                AudioTalkBallController.getInstance().setTalkMode(session.getState() == CallSession.CallState.NONE ?
                        AudioStates.TalkType.NONE : AudioStates.TalkType.PERSONAL_TALK);
                switch (session.getState()) {
                    case TALKING:
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.TALKING);
                        break;
                    case CONNECTING:
                        AudioTalkTimer.getInstance().start();
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.LOADING);
                        break;
                    case LISTENING:
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.MUTE);
                        break;
                    case NONE:
                        AudioTalkTimer.getInstance().stop();
                        AudioTalkBallController.getInstance().enableGameMusic();
                        VideoTalkBallController.getInstance().enableGameMusic();
                        break;
                }
            });
        }
    }

    /**
     * The lambda captures this argument rather than the field, so a later callback that replaces
     * the field does not change the event already queued for posting.
     */
    private void postEvent(AudioCallEvent session) {
        if (session != null) {
            ThreadUtils.runOnUiThread(() -> {
                AppEventBus.getEventBus().post(session);
            });
        }
    }
}
