/*
 * Static checks that decide whether a notification may be shown. They combine the notify settings
 * from ChatHistoryStore, per-chat state from the chat facades, and quiet time. Each public check
 * also requires being outside quiet time; the package-level checks read only the settings.
 */
package com.dorlavo.im.notification;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ChatPermission;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.setting.myself.quiettime.QuietTimeUtil;

public class NotificationPolicy {

    static boolean isPrivateNoticeEnabled() {
        // Both the master switch and the private switch must be on; the group check below pairs
        // the master switch with the group switch.
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled()
                && ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isPrivateNoticeOn();
    }

    static boolean isGroupNoticeEnabled() {
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled()
                && ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isGroupNoticeOn();
    }

    static boolean isAnyNoticeEnabled() {
        return isPrivateNoticeEnabled() || isGroupNoticeEnabled();
    }

    public static boolean canNotify() {
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled() && isUnlocked();
    }

    public static boolean canNotifyChat(long chatId, boolean isGroupChat) {
        // Example: a private chat that is not yet synced counts as brand new, so the result is
        // false. A group chat never counts as brand new.
        boolean isBrandNew = !isGroupChat && !ChatFacade.getInstance().isChatSynced(chatId);
        return !isBrandNew && isUnlocked();
    }

    public static boolean canNotifyPrivateChat(long chatId) {
        // The chat must be flagged in ChatMessageFacade and must not count as hidden.
        return ChatMessageFacade.getInstance().isFlagged(chatId) && !isChatHidden(chatId, ChatType.PRIVATE_CHAT) && isUnlocked();
    }

    public static boolean canNotifySecuredChat(long chatId) {
        return SecuredChatFacade.getInstance().isNotificationOn(chatId) && !isChatHidden(chatId, ChatType.SECURED_PRIVATE_CHAT) && isUnlocked();
    }

    private static boolean isChatHidden(long chatId, ChatType chatType) {
        // A chat counts as hidden when the settings status is anything but ENABLE and
        // ChatPermission reports it as accessible.
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getStatus() != ToggleState.ENABLE
                && ChatPermission.getInstance().canAccessChat(chatId, chatType);
    }

    private static boolean isUnlocked() {
        // Here "unlocked" means outside the configured quiet time.
        return !QuietTimeUtil.isInQuietTime();
    }
}
