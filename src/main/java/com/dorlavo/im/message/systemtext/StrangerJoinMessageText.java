/*
 * Builds the notice that a stranger joined a group, from either a group record or a group chat
 * session. Both overloads return an empty string unless the item carries a StrangerJoinMessage.
 * Otherwise they pass its user id and a group id to buildStrangerJoinText, which picks the name
 * and formats the notice.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.corefeatures.model.chat.sysmessage.StrangerJoinMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public class StrangerJoinMessageText {

    public static String getStrangerJoinText(GroupRecord groupRecord) {
        // The instanceof check also rejects a null kind, so null yields "" rather than an
        // exception.
        if (!(groupRecord.getKind() instanceof StrangerJoinMessage)) {
            return "";
        } else {
            StrangerJoinMessage strangerJoinMessage = (StrangerJoinMessage) groupRecord.getKind();
            return buildStrangerJoinText(strangerJoinMessage.getUserId(), groupRecord.getGroup().getGroupId());
        }
    }

    public static String getStrangerJoinText(GroupChatSession groupChatSession) {
        if (!(groupChatSession.getContent() instanceof StrangerJoinMessage)) {
            return "";
        } else {
            StrangerJoinMessage strangerJoinMessage = (StrangerJoinMessage) groupChatSession.getContent();
            // This passes the group chat id in the groupId parameter.
            return buildStrangerJoinText(strangerJoinMessage.getUserId(), groupChatSession.getGroupChatId());
        }
    }


    private static String buildStrangerJoinText(long userId, long groupId) {
        String name;
        // The signed-in user is shown as the "you" string; anyone else gets the name
        // GroupInfoFacade returns for that group and user.
        if (userId == ChatHistoryStore.getInstance().getMyUserId()) {
            name = getString(R.string.you);
        } else {
            name = GroupInfoFacade.getInstance().getTextOf(groupId, userId);
        }
        return getString(R.string.stranger_join_notify_text, AppUtils.wrapHighlightFont(name));
    }


    private static String getString(int resId, Object... args) {
        return ShanliaoApplication.getSharedContext().getString(resId, args);
    }

    /**
     * The single-argument variant returns the raw resource string without applying any format
     * arguments.
     */
    private static String getString(int resId) {
        return ShanliaoApplication.getSharedContext().getString(resId);
    }

}
