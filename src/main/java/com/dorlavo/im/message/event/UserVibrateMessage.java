/*
 * Builds the text for one user vibrating another in private chat, from either a PrivateRecord or a
 * PrivateChatMessage whose payload is a UserVibrateInfo. The record overload picks one of four
 * templates by direction and by whether a reason is present, then fills #1 and #reason. The
 * message overload returns the reason text itself when there is one; otherwise it uses a no-reason
 * template with a name, and vibrateTextOrDefault supplies the outgoing fallback.
 */
package com.dorlavo.im.message.event;

import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

public final class UserVibrateMessage {
    private static RequestDispatcher dispatcher() {
        return RequestDispatcher.getInstance();
    }

    public static String userVibrateText(PrivateRecord message) {
        // The reason comes from the last message's kind cast to UserVibrateInfo; the cast fails
        // for any other kind.
        String reason = ((UserVibrateInfo) message.getLastMessage().get().getKind()).getContent();
        String eventText = "";

        switch (message.getLastMessage().get().getDirection()) {
            case IN:
                if (!StringUtils.isEmpty(reason)) {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.be_vibrated_by_friend_with_reason_message);
                    // In both directions #1 is filled from getKind().getUrl() without highlight
                    // wrapping.
                    eventText = eventText.replace("#1", message.getKind().getUrl());
                    eventText = eventText.replace("#reason", reason);
                } else {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.be_vibrated_by_friend_without_reason_message);
                    eventText = eventText.replace("#1", message.getKind().getUrl());
                }
                break;
            case OUT:
                if (!StringUtils.isEmpty(reason)) {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.vibrate_friend_with_reason_message);
                    eventText = eventText.replace("#1", message.getKind().getUrl());
                    eventText = eventText.replace("#reason", reason);
                } else {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.vibrate_friend_without_reason_message);
                    eventText = eventText.replace("#1", message.getKind().getUrl());

                }

                break;
            default:
                break;
        }
        return eventText;
    }

    public static String userVibrateText(PrivateChatMessage message) {
        String reason = ((UserVibrateInfo) message.getContent()).getContent();
        String eventText = "";
        String name;
        switch (message.getDirection()) {
            case IN:
                if (!StringUtils.isEmpty(reason)) {
                    // An incoming reason replaces the whole template, so no sender name is shown.
                    eventText = reason;
                } else {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.be_vibrated_by_friend_without_reason_message);
                    eventText = eventText.replace("#1", message.getSenderName());
                }
                break;
            case OUT:
                long userId = message.getChatId();
                // The name comes from the RequestDispatcher status for the chat id and is passed
                // on unwrapped, unlike in the agreed and declined texts.
                name = dispatcher().getStatus(userId).getName();
                eventText = reason;
                eventText = vibrateTextOrDefault(name,eventText);
                break;
            default:
                break;
        }
        return eventText;
    }

    /**
     * Returns eventText unchanged when it is non-empty. Otherwise it returns the outgoing
     * no-reason template, with #1 replaced by name only if name is non-empty. For example, ("Ann",
     * "") gives the template with Ann in place of #1, while ("", "") leaves #1 in the text.
     */
    public static String vibrateTextOrDefault(String name, String eventText) {
        if (StringUtils.isEmpty(eventText)) {
            eventText = ShanliaoApplication.getSharedContext().getString(
                    R.string.vibrate_friend_without_reason_message);
            if (!StringUtils.isEmpty(name))
                eventText = eventText.replace("#1", name);
        }
        return eventText;
    }

}
