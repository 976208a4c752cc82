/*
 * Builds the system text for members joining a group, either by invitation or through a shared
 * link. The public overloads compare the current user with the operator, using the operator id for
 * GroupRecord and the sender id for GroupChatSession. If the current user acted,
 * buildSelfInviteText phrases the event from their side. Otherwise buildJoinText checks whether
 * the current user is among the joined ids and routes to buildJoinedByListText or
 * buildJoinViaUrlText. Every builder fills numbered "#n" tokens by string replacement and ends
 * with replaceGroupTypePlaceholder on the last token.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.JoinGroupMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.LinkType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class GroupJoinText {

    /**
     * Used when the current user is the operator. A DEFAULT join type puts the respectful "you"
     * into "#1" and the joined names into "#2". Any other join type uses the shared-link string,
     * where the joined names fill "#1" and the same "you" fills "#2".
     */
    private static String buildSelfInviteText(JoinGroupMessage message, String operatorName) {
        String text;
        LinkType linkType = message.getJoinType();
        String userNames = StringUtils.join(message.getUserNames(), '、');
        if (linkType == LinkType.DEFAULT) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.invite_others_into_group_system_message);
            text = text.replace("#1", ShanliaoApplication.getSharedContext().getString(R.string.to_you_respect));
            text = text.replace("#2", AppUtils.wrapHighlightFont(userNames));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
            return text;
        } else {
            text = ShanliaoApplication.getSharedContext().getString(R.string.join_group_system_message_from_shared_url);
            text = text.replace("#1", AppUtils.wrapHighlightFont(userNames));
            text = text.replace("#2", ShanliaoApplication.getSharedContext().getString(R.string.to_you_respect));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
            return text;
        }
    }

    /**
     * Used when the current user is one of the joined ids. A SHARED_URL join uses the self-join
     * string with the operator in "#1". Otherwise the size of the id list decides: size 1 means
     * only the current user joined, which gives the plain be-invited text, while more ids add a
     * list of the others. For example, ids [me, 7, 9] with names [Me, Ann, Bo] list "Ann、Bo".
     */
    private static String buildJoinedByListText(JoinGroupMessage message, List<Long> userList, String operatorName) {
        String text = null;
        if (message.getJoinType() == LinkType.SHARED_URL) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.myself_join_group_system_message_from_shared_url);
            text = text.replace("#1", AppUtils.wrapHighlightFont(operatorName));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
        } else {
            if (userList.size() == 1) {
                text = ShanliaoApplication.getSharedContext().getString(R.string.be_invited_into_group_system_message);
                text = text.replace("#1", AppUtils.wrapHighlightFont(operatorName));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
            } else {
                text = ShanliaoApplication.getSharedContext().getString(R.string.be_invited_and_others_into_group_system_message);
                List<String> simpleUserList = new ArrayList<>(message.getUserNames());
                // The current user is already named by the text, so only the others are listed
                simpleUserList.remove(ChatHistoryStore.getInstance().getCurrentUserName());
                String userNames = StringUtils.join(simpleUserList, '、');

                text = text.replace("#1", AppUtils.wrapHighlightFont(operatorName));
                text = text.replace("#2", AppUtils.wrapHighlightFont(userNames));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
            }
        }
        return text;
    }

    /**
     * Used when the current user neither acted nor joined, so every party is named. A SHARED_URL
     * join puts the joined names in "#1" and the operator in "#2", while any other type reverses
     * the order to operator first, then names.
     */
    private static String buildJoinViaUrlText(JoinGroupMessage message, String operatorName) {
        String text;
        String userNames = StringUtils.join(message.getUserNames(), '、');
        if (message.getJoinType() == LinkType.SHARED_URL) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.join_group_system_message_from_shared_url);
            text = text.replace("#1", AppUtils.wrapHighlightFont(userNames));
            text = text.replace("#2", AppUtils.wrapHighlightFont(operatorName));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
        } else {
            text = ShanliaoApplication.getSharedContext().getString(R.string.invite_others_into_group_system_message);
            text = text.replace("#1", AppUtils.wrapHighlightFont(operatorName));
            text = text.replace("#2", AppUtils.wrapHighlightFont(userNames));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
        }
        return text;
    }

    /**
     * Membership is tested on ids, not names, with the current id autoboxed to match an element of
     * the Long list.
     */
    private static String buildJoinText(JoinGroupMessage message, String operatorName) {
        long currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
        List<Long> userList = message.getUserIds();
        if (userList.contains(currentUserId)) {
            return buildJoinedByListText(message, userList, operatorName);
        }
        return buildJoinViaUrlText(message, operatorName);
    }

    public static String getGroupJoinText(GroupRecord record) {
        long operatorId = record.getOperatorId();
        long currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
        JoinGroupMessage message = (JoinGroupMessage) record.getMessage();

        if (currentUserId == operatorId) {
            return buildSelfInviteText(message, record.getOperatorName());
        } else {
            return buildJoinText(message, record.getOperatorName());
        }
    }

    public static String getGroupJoinText(GroupChatSession record) {
        long operatorId = record.getSenderId();
        long currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
        JoinGroupMessage message = (JoinGroupMessage) record.getMessage();

        // The sender id serves as the operator id in the session overload.
        if (currentUserId == operatorId) {
            return buildSelfInviteText(message, record.getOperatorName());
        } else {
            return buildJoinText(message, record.getOperatorName());
        }
    }
}
