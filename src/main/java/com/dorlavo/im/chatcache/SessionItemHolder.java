/*
 * Public fields describing one session list row: icon, text, unread count, type, position.
 */
package com.dorlavo.im.chatcache;

import android.widget.ImageView;

public class SessionItemHolder {

    public ImageView icon;

    public String text;

    public int unreadCount;

    public int itemType;

    public int position;
}
