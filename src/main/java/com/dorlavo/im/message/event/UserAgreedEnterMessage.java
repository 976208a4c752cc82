/*
 * Builds the notice for a private-chat invitation to enter a chat room that was agreed to. The
 * message direction picks a template about the other user or one about the current user, and #1 is
 * filled with a highlighted name. For outgoing messages the other user's name is looked up through
 * RequestDispatcher.getStatus on a user id; any other direction returns an empty string.
 */
package com.dorlavo.im.message.event;

import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class UserAgreedEnterMessage {
    private static RequestDispatcher dispatcher() {
        return RequestDispatcher.getInstance();
    }

    public static String userAgreedText(PrivateRecord message) {
        String eventText = "";
        // Direction is taken from the record's last message, which must be present.
        switch (message.getLastMessage().get().getDirection()) {
            case IN:
                eventText = ShanliaoApplication.getSharedContext().getString(
                        R.string.user_agreed_to_enter_chat_room_message);
                // For a record, the incoming name is whatever getKind().getUrl() returns, used as
                // it stands.
                eventText = eventText.replace("#1",
                        AppUtils.wrapHighlightFont(message.getKind().getUrl()));
                break;
            case OUT:
                // The user id for the status lookup is the value of getKind().time() on the
                // record.
                long userId = message.getKind().time();
                String name = AppUtils.wrapHighlightFont(dispatcher().getStatus(userId).getName());
                eventText =
                        ShanliaoApplication.getSharedContext().getString(
                                R.string.you_agreed_to_enter_chat_room_message);
                eventText = eventText.replace("#1", name);
                break;
            default:
                break;
        }
        return eventText;
    }

    public static String userAgreedText(PrivateChatMessage message) {
        String eventText = "";
        switch (message.getDirection()) {
            case IN:
                eventText = ShanliaoApplication.getSharedContext().getString(
                        R.string.user_agreed_to_enter_chat_room_message);
                eventText = eventText.replace("#1",
                        AppUtils.wrapHighlightFont(message.getSenderName()));
                break;
            case OUT:
                // Here the other party's id is the chat id, and the name is highlighted when it is
                // substituted rather than when it is looked up.
                long userId = message.getChatId();
                String name = dispatcher().getStatus(userId).getName();

                eventText = ShanliaoApplication.getSharedContext().getString(
                        R.string.you_agreed_to_enter_chat_room_message);
                eventText = eventText.replace("#1", AppUtils.wrapHighlightFont(name));
                break;
            default:
                break;
        }
        return eventText;
    }

}
