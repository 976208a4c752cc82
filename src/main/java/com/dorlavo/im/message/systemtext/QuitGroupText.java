/*
 * Formats the system text for members leaving a group. Both overloads load
 * quit_group_system_message, put the joined, highlighted member names into "#1", and pass "#2" to
 * replaceGroupTypePlaceholder with the message's operator. No comparison with the current user is
 * made, so the text reads the same whoever quit.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.QuitGroupMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class QuitGroupText {

    public static String getQuitGroupText(GroupRecord record) {
        String text = ShanliaoApplication.getSharedContext().getString(R.string.quit_group_system_message);
        QuitGroupMessage message = (QuitGroupMessage) record.getMessage();
        // Names ["Ann","Bo"] become one highlighted span, "Ann、Bo".
        text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getMemberNames(), '、')));
        text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
        return text;
    }

    public static String getQuitGroupText(GroupChatSession record) {
        String text = ShanliaoApplication.getSharedContext().getString(R.string.quit_group_system_message);
        QuitGroupMessage message = (QuitGroupMessage) record.getMessage();
        text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getMemberNames(), '、')));
        text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
        return text;
    }
}
