/*
 * Notification that only shows a given string, marked as an unknown type, with the push title from
 * the unread count (null on Huawei) and opening the main tab screen.
 */
package com.dorlavo.im.notification.chat;

import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.notification.factory.base.BaseNotification;

public class StringNotification extends BaseNotification {

    public StringNotification(String toBeDisplayed, long messageCount, long visibleMessageCount) {
        super(messageCount, visibleMessageCount);

        updateTitle(null);
        unknownType = true;
        title = toBeDisplayed;
    }

    @Override
    public Class<?> getTargetActivity() {
        return MainTabActivity.class;
    }

}
