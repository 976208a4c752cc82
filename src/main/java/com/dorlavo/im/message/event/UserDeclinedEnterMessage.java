/*
 * Builds the notice for a private-chat invitation to enter a chat room that was declined, in the
 * same way as the agreed builder. Incoming messages fill #1 with the sender's highlighted name.
 * Outgoing ones use a first-person template and look up the other user's name through
 * RequestDispatcher.getStatus. Any direction other than IN or OUT gives an empty string.
 */
package com.dorlavo.im.message.event;

import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class UserDeclinedEnterMessage {
    private static RequestDispatcher dispatcher() {
        return RequestDispatcher.getInstance();
    }

    public static String userDeclinedText(PrivateRecord message) {
        String eventText = "";
        // The record overload reads the direction from its last message and takes the incoming
        // name from getKind().getUrl().
        switch (message.getLastMessage().get().getDirection()) {
            case IN:
                eventText = ShanliaoApplication.getSharedContext().getString(
                        R.string.user_declined_to_enter_chat_room_message);
                eventText = eventText.replace("#1",AppUtils.wrapHighlightFont(message.getKind().getUrl()));

                break;
            case OUT:
                // The lookup id is getKind().time() on the record; getStatus must return a
                // non-null status, or the getName call throws.
                long userId = message.getKind().time();
                String name = AppUtils.wrapHighlightFont(dispatcher().getStatus(userId).getName());
                eventText = ShanliaoApplication.getSharedContext().getString(
                        R.string.me_declined_to_enter_chat_room_message);
                eventText = eventText.replace("#1", name);
                break;
            default:
                break;
        }
        return eventText;
    }

    public static String userDeclinedText(PrivateChatMessage message) {
        String eventText = "";
        switch (message.getDirection()) {
            case IN:
                eventText = ShanliaoApplication.getSharedContext().getString(
                        R.string.user_declined_to_enter_chat_room_message);
                eventText = eventText.replace("#1", AppUtils.wrapHighlightFont(message.getSenderName()));

                break;
            case OUT:
                // For a chat message the other party is identified by the chat id.
                long userId = message.getChatId();
                String name = dispatcher().getStatus(userId).getName();
                eventText = ShanliaoApplication.getSharedContext().getString(
                        R.string.me_declined_to_enter_chat_room_message);
                eventText = eventText.replace("#1", AppUtils.wrapHighlightFont(name));
                break;
            default:
                break;
        }
        return eventText;
    }
}
