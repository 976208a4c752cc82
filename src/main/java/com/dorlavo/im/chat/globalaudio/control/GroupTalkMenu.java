/*
 * Builds and handles the popup menu for a group audio talk. It turns item clicks, bus events and
 * the count-down dialog into join or leave calls on the group whose id AudioTalkState holds.
 * buildMenu adds item ids by talk status, and onMenuItemClick maps those same ids to actions.
 * Joining goes through continueListening and leaving goes through finishTalk. The count-down
 * dialog and onDialogDismissed share the actionTaken flag, so a button press is seen before the
 * dismissal logic runs, and dialogShowing tracks whether that dialog is on screen.
 */
package com.dorlavo.im.chat.globalaudio.control;

import android.content.Intent;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.audio.AudioSessionManager;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.event.Flag;
import com.dorlavo.im.chat.globalaudio.event.SpeakerToggle;
import com.dorlavo.im.chat.globalaudio.menu.AudioMenuBase;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.List;

/**
 * Menu for a group audio talk. Item ids 3, 4 and 6 are handled here, and 7 and 8 post a SpeakerToggle
 * event; the ids passed to addItemWithValue must match the cases in onMenuItemClick.
 */
public class GroupTalkMenu extends AudioMenuBase {
    /**
     * Either button of the finish dialog sets actionTaken, and the next dismissal clears it.
     * dialogShowing follows the dialog's show and dismiss listeners.
     */
    private boolean actionTaken, dialogShowing;

    /**
     * Receives Flag events from the app bus once the constructor registers it. An enabled flag
     * rejoins the group talk, a disabled one leaves it, and a null event is ignored.
     */
    private class TalkStateSubscriber {
        @Subscribe
        public void handle(Flag evt) {
            if (evt == null)
                return;
            if (evt.getEnabled()) {
                continueListening();
            }
            else {
                finishTalk();
            }
        }
    }

    GroupTalkMenu() {
        // Each instance registers a fresh subscriber, so every constructed menu reacts to Flag
        // events.
        AppEventBus.getEventBus().register(new TalkStateSubscriber());
    }

    public void openGroupChat() {
        // The top activity both builds and starts the intent, and the group id from AudioTalkState
        // goes under the group-id extra key.
        Intent intent = new Intent(ViewMediaUtils.getTopActivity(), GroupChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_KEY_GROUPID", AudioTalkState.getInstance().getPeerId());
        ViewMediaUtils.getTopActivity().startActivity(intent);
    }

    public void buildMenu(AlertListDialog dialog, AudioStates.AudioStatus cs) {
        // Only LISTENING and TALKING add entries, and any other status leaves the dialog
        // untouched. LISTENING offers finish (3), and TALKING offers mute-and-finish (6) and mute
        // (4). Ids 7 and 8 are not added by this method.
        switch (cs) {
            case LISTENING:
                addAudioMenuItems(dialog);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.menu_group_finish_talk), 3);
                break;
            case TALKING:
                addAudioMenuItems(dialog);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_and_finish_talk), 6);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute), 4);
                break;
        }
    }

    public void onMenuItemClick(int id) {
        switch (id) {
            case 3:
                finishTalk();
                break;
            case 4:
                // Keep listening while others are still in the group talk, otherwise end it
                List<Long> allUsers = AudioSessionManager.getInstance().getState().getSubscribers(AudioTalkState.getInstance().getPeerId());
                if (allUsers != null && !allUsers.isEmpty() && allUsers.size() != 1)
                    continueListening();
                else
                    finishTalk();
                break;
            case 6:
                finishTalk();
                break;
            case 7:
                AppEventBus.getEventBus().post(new SpeakerToggle(true));
                break;
            case 8:
                AppEventBus.getEventBus().post(new SpeakerToggle(false));
                break;
        }
    }

    private void continueListening() {
        CallShortcuts.CallStateActions.joinGroupCall(AudioTalkState.getInstance().getPeerId());
    }

    public void finishTalk() {
        CallShortcuts.CallStateActions.leaveGroupCall(AudioTalkState.getInstance().getPeerId());
    }

    void handleCloseAudio(AudioStates.AudioStatus cs) {
        // Only CLOSE_AUDIO rejoins the talk; every other status is ignored.
        if (cs == AudioStates.AudioStatus.CLOSE_AUDIO) {
            continueListening();
        }
    }

    void onDialogDismissed() {
        // If no button was pressed, closing the dialog while a group talk is in COUNT_DOWN leaves
        // the talk. After a button press the flag is only reset, so the next dialog starts clean.
        if (!actionTaken) {
            if (AudioTalkBallController.getInstance().getTalkMode() == AudioStates.TalkType.GROUP_TALK && AudioTalkBallController.getInstance().getTalkState() == AudioStates.AudioStatus.COUNT_DOWN)
                finishTalk();
        }
        else {
            actionTaken = false;
        }
    }

    boolean isDialogShowing() {
        return dialogShowing;
    }

    void showFinishDialog() {
        CommonDialog dialog = new CommonDialog(ViewMediaUtils.getTopActivity());
        dialog.setTitle(getString(R.string.finish_talk_dialog_title));
        dialog.setMessage(getString(R.string.enter_group_audio_count_down_tips));
        // Both buttons set actionTaken before acting, so the dismissal that follows does not call
        // finishTalk again.
        dialog.setPositiveButton(getString(R.string.finish_talk), (CommonDialog.OnPositiveClickListener) dia -> {
            actionTaken = true;
            finishTalk();
        });
        dialog.setNegativeButton(getString(R.string.group_continue_listening), (CommonDialog.OnNegativeClickListener) dia -> {
            actionTaken = true;
            continueListening();
        });
        dialog.setOnShowListener(dia -> {
            dialogShowing = true;
        });
        dialog.setOnDismissListener(dia -> {
            dialogShowing = false;
            onDialogDismissed();
        });
        dialog.show();
    }
}
