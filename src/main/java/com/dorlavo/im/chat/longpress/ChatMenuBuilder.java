/*
 * Collects message menu items in the order they are added and turns them into an icon list dialog.
 * Each dialog entry carries an item's icon, its text and its id, so a click can be mapped back
 * through MessageMenuItem.from.
 */
package com.dorlavo.im.chat.longpress;

import android.content.Context;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

public final class ChatMenuBuilder {

    private final List<MessageMenuItem> items = new ArrayList<>();

    public static int getPopupMenuViewId() {
        return R.id.popupmenu_chatrow_view;
    }

    public void add(MessageMenuItem item) {
        items.add(item);
    }

    public AlertListDialog buildMenu(Context context) {
        AlertListDialog menu = new AlertListDialog(context);
        menu.clear();
        for (MessageMenuItem item : items) {
            menu.addItemWithIconRes(SettingItemType.HAVE_ICON, item.getIconRes(), item.getText(), item.getId());
        }
        return menu;
    }
}
