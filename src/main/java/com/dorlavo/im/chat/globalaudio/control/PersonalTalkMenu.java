/*
 * Builds and handles the popup menu for a one-to-one audio talk. It adds items by talk status and
 * maps clicks to mute, unmute, hang-up or speaker events. Every call action targets the peer id
 * read from AudioTalkState at the moment of the click.
 */
package com.dorlavo.im.chat.globalaudio.control;

import android.content.Intent;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.event.SpeakerToggle;
import com.dorlavo.im.chat.globalaudio.menu.AudioMenuBase;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

/**
 * Menu for a one-to-one talk. The ids passed to addItemWithValue (0, 1 and 2) must match the cases
 * in onMenuItemClick, and 7 and 8 post a SpeakerToggle event.
 */
public class PersonalTalkMenu extends AudioMenuBase {
    public void openPersonalChat() {
        // The top activity builds and starts the intent, and the peer id goes under the user-id
        // extra so the chat screen opens for that user.
        Intent intent = new Intent(ViewMediaUtils.getTopActivity(), PersonalChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_KEY_USERID", AudioTalkState.getInstance().getPeerId());
        ViewMediaUtils.getTopActivity().startActivity(intent);
    }

    public void buildMenu(AlertListDialog dialog, AudioStates.AudioStatus cs) {
        // TALKING and LOADING add the same items, mute (1) and stop (2). MUTE swaps mute for the
        // microphone request (0). Any other status adds nothing, not even the shared audio items.
        switch (cs) {
            case TALKING:
                addAudioMenuItems(dialog);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_true), 1);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.stop_talk), 2);
                break;
            case LOADING:
                addAudioMenuItems(dialog);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.mute_true), 1);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.stop_talk), 2);
                break;
            case MUTE:
                addAudioMenuItems(dialog);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.request_microphone), 0);
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.stop_talk), 2);
                break;
        }
    }

    public void onMenuItemClick(int id) {
        // Ids not listed here fall through with no effect.
        switch (id) {
            case 0:
                // Item 0 (request_microphone) unmutes with false and item 1 (mute_true) mutes with
                // true.
                CallShortcuts.CallControlActions.setMuted(false);
                break;
            case 1:
                CallShortcuts.CallControlActions.setMuted(true);
                break;
            case 2:
                hangUp();
                break;
            case 7:
                AppEventBus.getEventBus().post(new SpeakerToggle(true));
                break;
            case 8:
                AppEventBus.getEventBus().post(new SpeakerToggle(false));
                break;
        }
    }

    public void hangUp() {
        CallShortcuts.CallControlActions.endVoiceCall(AudioTalkState.getInstance().getPeerId());
    }

    public void stopListening() {
        // Ends a video call with the current peer id, whereas hangUp ends a voice call with that
        // id.
        CallShortcuts.CallControlActions.endVideoCall(AudioTalkState.getInstance().getPeerId());
    }
}
