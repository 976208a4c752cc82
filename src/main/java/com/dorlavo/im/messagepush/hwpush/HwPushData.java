/*
 * Plain holder for a parsed Huawei push message. It carries the notification text, the unread
 * badge count, the vibration value and the optional custom message details filled by
 * HwPushMessageParser.
 */
package com.dorlavo.im.messagepush.hwpush;

import com.dorlavo.im.messagepush.PushMessage;

public class HwPushData {
    String notificationContent;
    /**
     * Filled from the "badge" field.
     */
    int unReadNumber;
    /**
     * The raw integer from the "envib" field.
     */
    int vibration;
    /**
     * Stays null when the push has no "custom" object.
     */
    PushMessage messageInfo;

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public PushMessage getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(PushMessage messageInfo) {
        this.messageInfo = messageInfo;
    }
}
