/*
 * Builds the display line for a revoked message from four kinds of chat object. Each overload
 * pulls the revoker id and a name text out of its input and hands both to buildRevokeText. The
 * private and secured-chat overloads read the revoke payload from the last message, which must be
 * present. The group overloads first try a value stored on the record or session, and fall back to
 * the payload's revoked text when that value is null or empty.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupChat;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class RevokeMessageText {

    public static String getRevokeText(PrivateRecord record) {
        // Expects the last message's kind to be a RevokeMessage; any other kind makes this cast
        // throw ClassCastException.
        RevokeMessage kind = (RevokeMessage) record.getLastMessage().get().getKind();

        String revokedText = kind.getRevokedText();

        return buildRevokeText(kind.getRevokerId(), revokedText);
    }
    public static String getRevokeText(SecuredChat record) {
        RevokeMessage kind = (RevokeMessage) record.getLastMessage().get().getKind();

        String revokedText = kind.getRevokedText();

        return buildRevokeText(kind.getRevokerId(), revokedText);
    }

    public static String getRevokeText(GroupRecord record) {
        RevokeMessage revokeMessage = (RevokeMessage) record.getKind();
        String revokedText = null;
        // Only GroupChat records carry the extra value that is tried first; other GroupRecord
        // types go straight to the payload text.
        if (record instanceof GroupChat) {
            revokedText = ((GroupChat)record).getExtra();
        }
        if (StringUtils.isEmpty(revokedText)) {
            revokedText = revokeMessage.getRevokedText();
        }
        return buildRevokeText(revokeMessage.getRevokerId(), revokedText);
    }

    public static String getRevokeText(ChatMessage chatMessage) {
        RevokeMessage revokeMessage = ((RevokeMessage) chatMessage.getContent());
        String revokedText = null;
        // Only GroupChatSession messages offer a nickname; orNull gives null when it is absent,
        // which triggers the payload fallback below.
        if (chatMessage instanceof GroupChatSession) {
            revokedText = ((GroupChatSession) chatMessage).getNickname().orNull();
        }
        if (StringUtils.isEmpty(revokedText)) {
            revokedText = revokeMessage.getRevokedText();
        }
        return buildRevokeText(revokeMessage.getRevokerId(), revokedText);
    }

    /**
     * A revoker id equal to the signed-in user's id yields the fixed self string with no name.
     * Otherwise every "#1" in the other-user string is replaced by the highlighted revokedText.
     * For example, revokerId 7 with my id 7 ignores revokedText entirely.
     */
    private static String buildRevokeText(long revokerId, String revokedText) {
        return revokerId == ChatHistoryStore.getInstance().getMyUserId() ? ShanliaoApplication.getSharedContext().getString(R.string.myself_revoke_system_message) : ShanliaoApplication.getSharedContext().getString(R.string.other_user_revoke_system_message).replace("#1", AppUtils.wrapHighlightFont(revokedText));
    }

}
