/*
 * Builds the localized notice that the group now allows anonymous chat, for a group record or a
 * group chat session. Each overload casts the payload to TurnOnAnonymousChatMessage. It fills the
 * "#1" placeholder of one resource template with the localized "you" text or the highlighted
 * operator name.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.TurnOnAnonymousChatMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public class AllowAnonymousChatMessages {

    public static String allowAnonymousChatText(GroupRecord gr) {
        String tmp = ShanliaoApplication.getSharedContext().getString(R.string.turn_on_to_allow_anonymous_chat);
        TurnOnAnonymousChatMessage TurnOnAnonymousChatMessage = ((TurnOnAnonymousChatMessage) gr.getKind());
        // The operator id comes from the message payload, not the sender field; String.replace
        // swaps every "#1" occurrence, and the "you" text is left unhighlighted.
        return TurnOnAnonymousChatMessage.getOperatorId() == ChatHistoryStore.getInstance().getCurrentUserId() ?
                tmp.replace("#1", ShanliaoApplication.getSharedContext().getString(R.string.you)) :
                tmp.replace("#1", AppUtils.wrapHighlightFont(TurnOnAnonymousChatMessage.getOperatorName()));
    }

    public static String allowAnonymousChatText(GroupChatSession session) {
        String tmp = ShanliaoApplication.getSharedContext().getString(R.string.turn_on_to_allow_anonymous_chat);
        TurnOnAnonymousChatMessage TurnOnAnonymousChatMessage = ((TurnOnAnonymousChatMessage) session.getContent());
        return TurnOnAnonymousChatMessage.getOperatorId() == ChatHistoryStore.getInstance().getCurrentUserId() ?
                tmp.replace("#1", ShanliaoApplication.getSharedContext().getString(R.string.you)) :
                tmp.replace("#1", AppUtils.wrapHighlightFont(TurnOnAnonymousChatMessage.getOperatorName()));
    }


}
