/*
 * Maps chat input and menu slots to drawable or colour resource ids, and most getters choose an
 * anonymous variant when their flag is set. One lazily created instance is handed out by
 * getInstance and holds no state, so every call returns the same ids.
 */
package com.dorlavo.im.skin;

import com.dorlavo.im.R;

public class ChatIconProvider {

    private static ChatIconProvider instance;

    public static ChatIconProvider getInstance() {
        // Lazy creation without synchronization; concurrent first calls could each build an
        // instance, and with no state they return identical ids.
        if (instance == null) {
            instance = new ChatIconProvider();
        }
        return instance;
    }


    private ChatIconProvider() {
    }

    public int getTabMediumColor() {
        return R.color.tabMedium;
    }

    public int getChatMoreIcon(boolean anonymous) {
        return anonymous ? R.drawable.icon_chat_more_anonymous : R.drawable.icon_chat_more;
    }

    public int getInputMoreIcon(boolean anonymous) {
        // The anonymous flag is ignored; both modes get the same icon.
        return R.drawable.icon_input_more_show;
    }

    public int getFileMenuIcon(boolean anonymous) {
        return anonymous ? R.drawable.ml_menu_chat_input_file_anonymous : R.drawable.ml_menu_chat_input_file;
    }

    public int getLocationMenuIcon(boolean anonymous) {
        return anonymous ? R.drawable.ml_menu_location_anonymous : R.drawable.ml_menu_location;
    }

    public int getCardMenuIcon(boolean anonymous) {
        return anonymous ? R.drawable.ml_menu_card_anonymous : R.drawable.ml_menu_card;
    }

    public int getAnonymousToggleIcon(boolean anonymous) {
        // Note the direction: anonymous true gives the "shut" icon, false the "open" one.
        return anonymous ? R.drawable.ml_menu_anonymous_chat_shut : R.drawable.ml_menu_anonymous_chat_open;
    }
}
