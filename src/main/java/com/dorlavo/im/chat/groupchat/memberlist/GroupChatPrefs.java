/*
 * Keeps one boolean per group in the app's custom preferences under the key "gr" followed by the
 * group id. Access goes through a singleton that the holder class creates on the first getInstance
 * call. MemberListDrawer writes the drawer's last open or closed state here.
 */
package com.dorlavo.im.chat.groupchat.memberlist;

import com.lanvevo.android.cache.AppPreferences;

public class GroupChatPrefs {

    private GroupChatPrefs() {
    }

    private static class SingletonHolder {
        public static final GroupChatPrefs INSTANCE = new GroupChatPrefs();
    }

    public static GroupChatPrefs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setGroupFlag(long groupId, boolean open) {
        AppPreferences.setCustomBoolean("gr" + groupId, open);
    }


    public boolean getGroupFlag(long groupId) {
        return AppPreferences.getCustomBooleanTrue("gr" + groupId);
    }
}
