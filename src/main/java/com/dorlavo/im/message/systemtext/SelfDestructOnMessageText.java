/*
 * Builds the notice shown when self-destruct mode is turned on, with one overload per chat object
 * type. Each first reads a SelfDestructEnabledMessage from the object and settles a duration, then
 * branches on direction. Incoming items replace "#1" in the other-party string with a highlighted
 * name. Outgoing ones replace "#1" in the own-action string with the duration, so the duration
 * only reaches the text for outgoing items. Name sources match those of the self-destruct-off
 * notices for the same type.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SelfDestructEnabledMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class SelfDestructOnMessageText {
    public static String getSelfDestructOnText(PrivateRecord record) {
        // The payload comes from the last message's kind, which must be present; a payload of
        // another type makes the cast throw ClassCastException.
        SelfDestructEnabledMessage selfDestructEnabledMessage = (SelfDestructEnabledMessage) record.getLastMessage().get().getKind();
        // The default of 20 is used when the payload is null or its duration is zero or negative.
        // A stored duration of 0 shows 20, while 45 shows 45.
        int duration = 20;
        if (selfDestructEnabledMessage != null && selfDestructEnabledMessage.getDuration() > 0) {
            duration = selfDestructEnabledMessage.getDuration();
        }
        // The incoming text ignores the duration and names the other party from the record kind's
        // URL value. The outgoing text shows the duration as a plain decimal number with no
        // highlighting.
        return ChatMessage.MessageDirection.IN == record.getLastMessage().get().getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_on_system_message).replace("#1", AppUtils.wrapHighlightFont(record.getKind().getUrl())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_on_system_message).replace("#1", Integer.toString(duration));
    }

    public static String getSelfDestructOnText(SecuredChat record) {
        // Same payload lookup and duration fallback as the PrivateRecord overload.
        SelfDestructEnabledMessage selfDestructEnabledMessage = (SelfDestructEnabledMessage) record.getLastMessage().get().getKind();
        int duration = 20;
        if (selfDestructEnabledMessage != null && selfDestructEnabledMessage.getDuration() > 0) {
            duration = selfDestructEnabledMessage.getDuration();
        }
        return ChatMessage.MessageDirection.IN == record.getLastMessage().get().getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_on_system_message).replace("#1", AppUtils.wrapHighlightFont(record.getKind().getUrl())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_on_system_message).replace("#1", Integer.toString(duration));
    }

    public static String getSelfDestructOnText(PrivateChatMessage privateChatMessage) {
        // Here the payload is the message content itself rather than a last-message lookup.
        SelfDestructEnabledMessage selfDestructEnabledMessage = (SelfDestructEnabledMessage) privateChatMessage.getContent();
        int duration = 20;
        if (selfDestructEnabledMessage != null && selfDestructEnabledMessage.getDuration() > 0) {
            duration = selfDestructEnabledMessage.getDuration();
        }
        // Incoming items are named by the message subject.
        return ChatMessage.MessageDirection.IN == privateChatMessage.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_on_system_message).replace("#1", AppUtils.wrapHighlightFont(privateChatMessage.getSubject())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_on_system_message).replace("#1", Integer.toString(duration));
    }

    public static String getSelfDestructOnText(SecretChatSession secretChatSession) {
        // Reads the payload from the session content; a null content passes the cast and falls
        // through to the default of 20.
        SelfDestructEnabledMessage selfDestructEnabledMessage = (SelfDestructEnabledMessage) secretChatSession.getContent();
        int duration = 20;
        if (selfDestructEnabledMessage != null && selfDestructEnabledMessage.getDuration() > 0) {
            duration = selfDestructEnabledMessage.getDuration();
        }
        return ChatMessage.MessageDirection.IN == secretChatSession.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_on_system_message).replace("#1", AppUtils.wrapHighlightFont(secretChatSession.getSubject())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_on_system_message).replace("#1", Integer.toString(duration));
    }

    public static String getSelfDestructOnText(GroupRecord record) {
        // Group records hold the payload as their kind, and the incoming branch names the sender
        // rather than a subject.
        SelfDestructEnabledMessage selfDestructEnabledMessage = (SelfDestructEnabledMessage) record.getKind();
        int duration = 20;
        if (selfDestructEnabledMessage != null && selfDestructEnabledMessage.getDuration() > 0) {
            duration = selfDestructEnabledMessage.getDuration();
        }
        return ChatMessage.MessageDirection.IN == record.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_on_system_message).replace("#1", AppUtils.wrapHighlightFont(record.getSenderName())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_on_system_message).replace("#1", Integer.toString(duration));
    }

    public static String getSelfDestructOnText(GroupChatSession groupChatSession) {
        // Same as the secret session case: the content is the payload, and the subject is the
        // name.
        SelfDestructEnabledMessage selfDestructEnabledMessage = (SelfDestructEnabledMessage) groupChatSession.getContent();
        int duration = 20;
        if (selfDestructEnabledMessage != null && selfDestructEnabledMessage.getDuration() > 0) {
            duration = selfDestructEnabledMessage.getDuration();
        }
        return ChatMessage.MessageDirection.IN == groupChatSession.getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.dialogist_turn_self_destruct_mode_on_system_message).replace("#1", AppUtils.wrapHighlightFont(groupChatSession.getSubject())) : ShanliaoApplication.getSharedContext().getString(R.string.i_turn_self_destruct_mode_on_system_message).replace("#1", Integer.toString(duration));
    }
}
