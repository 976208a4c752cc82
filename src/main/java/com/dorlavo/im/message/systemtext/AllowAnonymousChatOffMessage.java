/*
 * Builds the chat-list text for a group system message saying that members may no longer chat
 * anonymously. Each overload loads a localized template through the application's shared context
 * and casts the attached system message to the turn-off type. It then fills the "#1" placeholder
 * with the localized word for "you" when the operator is the signed-in user, or with the
 * operator's highlighted name otherwise.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.TurnOffAnonymousChatMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public class AllowAnonymousChatOffMessage {
    public static String describe(GroupRecord groupRecord) {

        String format = ShanliaoApplication.getSharedContext().getString(R.string.turn_off_to_allow_anonymous_chat);
        TurnOffAnonymousChatMessage allowAnonymousChatMessage = (TurnOffAnonymousChatMessage) groupRecord.getSystemMessage();
        // The signed-in user's id comes from the history store singleton; it is compared with the
        // operator id unboxed to a long.
        long userId = ChatHistoryStore.getInstance().getUserId();
        // The current user is shown as "you" instead of by name.
        if (allowAnonymousChatMessage.getOperatorId().longValue() == userId) {
            format=format.replace("#1", ShanliaoApplication.getSharedContext().getString(R.string.you));
        } else {
            // The operator name is passed through AppUtils.wrapHighlightFont, so the returned
            // string carries that markup rather than plain text.
            format = format.replace("#1", AppUtils.wrapHighlightFont(allowAnonymousChatMessage.getOperatorName()));
        }

        // String.replace swaps every "#1" in the template; a template without "#1" comes back
        // unchanged.
        return format;
    }

    /**
     * Same steps as the GroupRecord overload, applied to a live group session.
     */
    public static String describe(GroupChatSession groupRecord) {

        String format = ShanliaoApplication.getSharedContext().getString(R.string.turn_off_to_allow_anonymous_chat);
        TurnOffAnonymousChatMessage allowAnonymousChatMessage = (TurnOffAnonymousChatMessage) groupRecord.getSystemMessage();
        long userId = ChatHistoryStore.getInstance().getUserId();
        if (allowAnonymousChatMessage.getOperatorId().longValue() == userId) {
            format=format.replace("#1", ShanliaoApplication.getSharedContext().getString(R.string.you));
        } else {
            format = format.replace("#1", AppUtils.wrapHighlightFont(allowAnonymousChatMessage.getOperatorName()));
        }

        return format;
    }
}
