/*
 * Base for the talk popup menus: resolves strings from the application's shared context and adds
 * the audio-route item to a dialog.
 */
package com.dorlavo.im.chat.globalaudio.menu;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.session.AudioTrackPrefs;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

public abstract class AudioMenuBase {

    protected String getString(int resId){
        return ShanliaoApplication.getSharedContext().getString(resId);
    }

    /**
     * A null dialog is ignored. Otherwise exactly one item is added: the headset label with value
     * 8 when AudioTrackPrefs.isSavedTrack is true, else the speaker-phone label with value 7.
     */
    protected void addAudioMenuItems(AlertListDialog dialog) {
        if (dialog != null) {
            if (AudioTrackPrefs.isSavedTrack()) {
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.talk_menu_headset), 8);
            } else {
                dialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.talk_menu_speaker_phone), 7);
            }
        }
    }
}
