/*
 * Picks a group and returns it to the calling screen as an activity result instead of sending
 * anything; user and secured picks and setForwardMessage do nothing.
 */
package com.dorlavo.im.group.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MyGroupForwardMessageActivity extends MyGroupForShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForwardMessage();
    }

    public void setForwardMessage() {

    }

    @Override
    public void onSelectedUser(boolean isMute, long userId, String userName, String signature) {

    }

    @Override
    public void onSelectedGroup(boolean isMute, final long actualGroupId, final String groupName, final String groupIconUrl) {
        // Passes all four values through unchanged, so the caller gets the mute state and the
        // group's identity.
        setResult(isMute, actualGroupId, groupName, groupIconUrl);
    }

    @Override
    public void onSelectedSecured(boolean isMute, long userId, long groupId, String userName, String userSignature) {

    }

    /**
     * The mute flag travels under params_mode alongside id, name and icon URL; the screen finishes
     * right after setting RESULT_OK.
     */
    public void setResult(final boolean isMute, final long actualGroupId, final String groupName, final String groupIconUrl) {
        Intent intent = new Intent();
        intent.putExtra("params_mode", isMute);
        intent.putExtra("params_group_id", actualGroupId);
        intent.putExtra("params_name", groupName);
        intent.putExtra("params_icon_url", groupIconUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
