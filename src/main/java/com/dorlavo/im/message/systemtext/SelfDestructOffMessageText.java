/*
 * Builds the notice shown when self-destruct mode is turned off, with one overload per chat object
 * type. Each checks whether the item is incoming. If so, every "#1" in the other-party string is
 * replaced by a highlighted name drawn from that object. If not, the fixed own-action string is
 * returned with no substitution. The overloads differ only in where the direction and the name
 * come from.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class SelfDestructOffMessageText {
    /**
     * Direction is read from the last message, which must be present, but the name comes from the
     * record kind's URL value, not from the message.
     */
    public static String getSelfDestructOffText(PrivateRecord record) {
        return ChatMessage.MessageDirection.IN == record.getLastMessage().get().getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_off_system_message).replace("#1", AppUtils.wrapHighlightFont(record.getKind().getUrl())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_off_system_message);
    }

    /**
     * Same lookup as the PrivateRecord overload, applied to a secured chat.
     */
    public static String getSelfDestructOffText(SecuredChat record) {
        return ChatMessage.MessageDirection.IN == record.getLastMessage().get().getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_off_system_message).replace("#1", AppUtils.wrapHighlightFont(record.getKind().getUrl())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_off_system_message);
    }

    /**
     * Direction and name both come from the message itself, with its subject used as the name.
     */
    public static String getSelfDestructOffText(PrivateChatMessage privateChatMessage) {
        return ChatMessage.MessageDirection.IN == privateChatMessage.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_off_system_message).replace("#1", AppUtils.wrapHighlightFont(privateChatMessage.getSubject())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_off_system_message);
    }

    public static String getSelfDestructOffText(SecretChatSession secretChatSession) {
        return ChatMessage.MessageDirection.IN == secretChatSession.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_off_system_message).replace("#1", AppUtils.wrapHighlightFont(secretChatSession.getSubject())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_off_system_message);
    }

    /**
     * Group records supply the sender name directly, so an incoming change names the member who
     * sent it.
     */
    public static String getSelfDestructOffText(GroupRecord record) {
        return ChatMessage.MessageDirection.IN == record.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_off_system_message).replace("#1", AppUtils.wrapHighlightFont(record.getSenderName())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_off_system_message);
    }

    /**
     * Uses the session subject as the name, not a sender name as the GroupRecord overload does.
     */
    public static String getSelfDestructOffText(GroupChatSession groupChatSession) {
        return ChatMessage.MessageDirection.IN == groupChatSession.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_off_system_message).replace("#1", AppUtils.wrapHighlightFont(groupChatSession.getSubject())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_off_system_message);
    }
}
