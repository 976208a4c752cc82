/*
 * Produces the screenshot notice for a chat message, a group record or a conversation. Incoming
 * items fill the screenshot_token format with a highlighted name taken from the item; anything
 * else fills it with the highlighted "you" string.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.chat.GroupRecord;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public final class ScreenshotMessageText {
    public static String getScreenshotText(ChatMessage chatMessage) {
        return chatMessage.getDirection() == ChatMessage.MessageDirection.IN ? getScreenshotTextFor(chatMessage.getSubject()) : getDefaultScreenshotText();
    }

    public static String getScreenshotText(GroupRecord record) {
        return ChatMessage.MessageDirection.IN == record.getDirection() ? getScreenshotTextFor(record.getSenderName()) : getDefaultScreenshotText();
    }

    public static String getScreenshotText(Conversation conversation) {
        // Direction comes from the conversation's last message, which must be present, while the
        // name comes from the conversation's kind.
        if (ChatMessage.MessageDirection.IN == conversation.getLastMessage().get().getDirection()) {
            return getScreenshotTextFor(conversation.getKind().getUrl());
        }
        return getDefaultScreenshotText();
    }

    public static String getDefaultScreenshotText() {
        return getString(R.string.screenshot_token, AppUtils.wrapHighlightFont(getString(R.string.you)));
    }

    /**
     * Formats with Android's Context.getString, so args fill the resource's format specifiers
     * rather than a "#1" token.
     */
    public static String getString(int resId, Object... args) {
        return ContextUtils.getSharedContext().getString(resId, args);
    }

    private static String getScreenshotTextFor(String becomeTargetText) {
        return getString(R.string.screenshot_token, AppUtils.wrapHighlightFont(becomeTargetText));
    }
}
