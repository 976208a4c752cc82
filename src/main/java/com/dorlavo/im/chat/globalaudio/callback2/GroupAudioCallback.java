/*
 * Listens for group call events and reflects them in the floating talk ball, a close-other-audio
 * dialog and error toasts. Session changes are filtered against the peer id and talk id stored in
 * the shared AudioTalkState singleton, and each accepted change writes its own peer id back there.
 * All UI work is posted to the UI thread, and the nickname lookup for user changes runs first on
 * the ChatCacheManager queue. Request errors are turned into resource strings and shown as toasts.
 */
package com.dorlavo.im.chat.globalaudio.callback2;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.call.listener.CallListener;
import com.lanvevo.call.model.CallSession;
import com.lanvevo.call.model.RequestErrorCode;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.session.AudioStopper;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.globalaudio.session.GlobalAudioDialogs;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.ToastUtil;

public class GroupAudioCallback implements CallListener {

    @Override
    public void onSessionChanged(CallSession session) {
        // Only sessions whose peer id equals the stored peer id or talk id are handled, plus
        // any NONE session, so a stale session cannot repaint the ball but a teardown always gets
        // through.
        if (AudioTalkState.getInstance().getPeerId() == session.getPeerId()
                || AudioTalkState.getInstance().getTalkId() == session.getPeerId()
                || session.getState() == CallSession.CallState.NONE) {
            // Everything below touches UI singletons, so it is posted to the UI thread, and the
            // session fields are read when the task runs, not when the callback arrives.
            ThreadUtils.runOnUiThread(() -> {
                // The peer id is overwritten with this session's peer id, so the next call's
                // match test compares against it.
                AudioTalkState.getInstance().setPeerId(session.getPeerId());
                AudioTalkBallController.getInstance().setAudioMode(session.isActive());
                AudioTalkBallController.getInstance().setTalkMode(session.getState() == CallSession.CallState.NONE ? AudioStates.TalkType.NONE : AudioStates.TalkType.GROUP_TALK);
                // A live group state with an audio talk still in progress shows the float view and
                // stops that talk, so the group call takes over. A NONE teardown skips this.
                if (session.getState() != CallSession.CallState.NONE && AudioTalkState.getInstance().isInTalk()) {
                    AudioTalkBallController.getInstance().showFloatViewNow();
                    AudioStopper.stopAudioTalk();
                }
                // Maps the call state onto the ball status. NONE sets no status and re-enables
                // game music instead, and a state not listed here leaves the status as it was.
                switch (session.getState()) {
                    case TALKING:
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.TALKING);
                        break;
                    case CONNECTING:
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.LOADING);
                        break;
                    case LISTENING:
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.LISTENING);
                        break;
                    case CLOSED:
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.CLOSE_AUDIO);
                        break;
                    case COUNT_DOWN:
                        AudioTalkBallController.getInstance().updateTalkState(AudioStates.AudioStatus.COUNT_DOWN);
                        break;
                    case NONE:
                        AudioTalkBallController.getInstance().enableGameMusic();
                        break;
                }
            });
        }
    }

    /**
     * Reacts only while no talk is active. The nickname lookup runs on the ChatCacheManager queue
     * and the dialog is then posted back to the UI thread, because dialogs must be shown there.
     */
    @Override
    public void onUserChanged(long uid) {
        if (!AudioTalkState.getInstance().isTalkActive()) {
            ChatCacheManager.getInstance().postImmediately(() -> {
                String nickName = GroupInfoFacade.getInstance().getSessionOrDefault(uid).getShowName();
                ThreadUtils.runOnUiThread(() -> GlobalAudioDialogs.showCloseOtherAudioDialog(uid, nickName));
            });
        }
    }

    /**
     * Status changes carry nothing this listener uses, so they are ignored.
     */
    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Both timeout cases share one network-retry message. The two failure cases differ only in the
     * flag passed to getErrorMessage, and an error case not listed shows no toast.
     */
    @Override
    public void onRequestError(RequestErrorCode errorCase, int errorCode) {
        switch (errorCase) {
            case REQUEST_TIME_OUT:
            case RESPONSE_TIME_OUT:
                showToast(getResString(R.string.network_is_failed_please_retry));
                break;
            case REQUEST_FAILED:
                showToast(getErrorMessage(errorCode, false));
                break;
            case RESPONSE_FAILED:
                showToast(getErrorMessage(errorCode, true));
                break;
        }
    }

    /**
     * Turns a server error code into a message, and only code 1 uses the flag. For example,
     * RESPONSE_FAILED with code 1 passes true and gives group_mute_failed, while REQUEST_FAILED
     * with code 1 gives group_un_mute_failed. Any unlisted code returns null.
     */
    private String getErrorMessage(int code, boolean muted) {
        String result = null;
        switch (code) {
            case 1:
                result = muted ? getResString(R.string.group_mute_failed) : getResString(R.string.group_un_mute_failed);
                break;
            case 4:
                result = getResString(R.string.group_seize_seat_failed);
                break;
            case 5:
                result = getResString(R.string.group_microphone_is_busy);
                break;
            case 6:
                result = getResString(R.string.group_not_in_group);
                break;
            case 7:
                result = getResString(R.string.group_no_place);
                break;
            case 11:
                result = getResString(R.string.group_prohibit_speak);
                break;
            case 12:
                result = getResString(R.string.disable_group_member_audio_chat);
                break;
            case 13:
                result = getResString(R.string.user_is_forbid_in_group);
                break;
            case 14:
                result = getResString(R.string.other_device_is_using);
                break;
        }
        return result;
    }

    /**
     * Resolves the string through the application-wide shared context, so it does not depend on
     * any open screen.
     */
    private String getResString(int resId) {
        return ShanliaoApplication.getSharedContext().getString(resId);
    }

    /**
     * Text that StringUtils.isEmpty reports as empty is dropped, including the null that
     * getErrorMessage returns for unlisted codes. The toast is posted to the UI thread, so this
     * can be called from any thread.
     */
    private void showToast(final String text) {
        if (!StringUtils.isEmpty((CharSequence) text)) {
            ThreadUtils.runOnUiThread(() -> ToastUtil.showToast(ShanliaoApplication.getSharedContext(), text));
        }
    }
}
