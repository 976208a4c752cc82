/*
 * Builds the text for a group owner vibrating all members, in two forms. For a GroupRecord it
 * picks one of four templates by direction and by whether the GroupOwnerVibrateInfo payload has
 * content, filling #1 with the member name and #reason with the content; any other direction gives
 * an empty string. For a GroupChatSession it picks a short template by direction, and
 * reasonOrDefault then returns the raw content in its place when there is any.
 */
package com.dorlavo.im.message.event;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class GroupOwnerVibrateMessage {
    public static String buildVibrateAllText(GroupRecord message) {
        GroupOwnerVibrateInfo info = (GroupOwnerVibrateInfo) message.getPayload();
        String eventText = "";
        switch (message.getDirection()) {
            case IN:
                if (info.hasContent()) {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.group_owner_vibrate_all_members_with_reason_message);
                    // The member name goes in without highlight wrapping, unlike in the
                    // agreed-to-enter texts.
                    eventText = eventText.replace("#1", message.getMemberName()).replace(
                            "#reason", info.getContent());
                } else {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.group_owner_vibrate_all_members_without_reason_message_full);
                    eventText = eventText.replace("#1", message.getMemberName());
                }
                break;
            case OUT:
                if (info.hasContent()) {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.group_owner_i_vibrate_all_members_with_reason_message);
                    // Outgoing texts describe the owner's own action, so only #reason is filled.
                    eventText = eventText.replace("#reason", info.getContent());
                } else {
                    eventText = ShanliaoApplication.getSharedContext().getString(
                            R.string.group_owner_i_vibrate_all_members_without_reason_message_full);
                }
                break;
            default:
                break;
        }
        return eventText;
    }

    public static String buildVibrateAllText(GroupChatSession session) {
        GroupOwnerVibrateInfo info = (GroupOwnerVibrateInfo) session.getPayload();
        String eventText;
        if (session.getDirection() == ChatMessage.MessageDirection.IN) {
            eventText = AppUtils.getStringRes(R.string.group_owner_vibrate_all_members_without_reason_message_simple);
            // #1 is blanked rather than filled, so the short incoming text carries no name.
            eventText = eventText.replace("#1", "");
        } else {
            eventText = AppUtils.getStringRes(
                    R.string.group_owner_i_vibrate_all_members_without_reason_message_simple);
        }

        // With content "meet now" the result is "meet now" for either direction; the template is
        // returned only when the payload has no content.
        return reasonOrDefault(info,eventText);
    }

    public static String reasonOrDefault(GroupOwnerVibrateInfo info, String def) {
        return info.hasContent() ? info.getContent() : def;
    }

}
