/*
 * Turns a chat's latest system message into display text by switching on the message's type and
 * delegating to a per-type text builder. There are overloads for group records, group sessions,
 * private chats, secured chats, single private messages and secret chat sessions, and each
 * supports a different subset of types. The group overloads fall back to join-group text for types
 * they leave out. The one-to-one overloads fall back to the message's own stored text through
 * SystemUtils.orDefault. Every overload casts the stored content to SystemMessage before reading
 * its type, so content of another class throws ClassCastException.
 */
package com.dorlavo.im.message.systemtext;

import com.google.common.base.Optional;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateChat;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.conversation.Conversation.MessageSnapshot;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.dorlavo.im.utils.SystemUtils;

/**
 * A holder of static overloads with no state; the overload is chosen at compile time by the static
 * type of the argument.
 */
public final class SystemMessageFormatter {

    /**
     * For a group record, each group event type goes to its own text builder, which receives the
     * same record. Types with no group text use break, and so do any constants not listed. Both
     * end at the join-group fallback after the switch, not at an empty result.
     */
    public static String describe(GroupRecord group) {
        // The system message is cast before its type is read; a null type makes the enum switch
        // throw NullPointerException.
        switch (((SystemMessage) group.getSystemMessage()).getType()) {
            case QUIT_GROUP:
                return QuitGroupText.getQuitGroupText(group);
            case JOIN_GROUP:
                return GroupJoinText.getGroupJoinText(group);
            case INVITE_JOIN_GROUP:
                return GroupInviteText.getGroupInviteText(group);
            case MEMBER_KICKED_OUT_OF_GROUP:
                return KickedOutText.getKickedOutText(group);
            case USER_DECLINED_JOIN_GROUP:
                return DeclinedJoinMessages.userDeclinedJoinText(group);
            case GROUP_NAME_CHANGED:
                return GroupNameChangedText.getGroupNameChangedText(group);
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructOnMessageText.getSelfDestructOnText(group);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructOffMessageText.getSelfDestructOffText(group);
            case SCREENSHOT_TAKEN:
                return ScreenshotMessageText.getScreenshotText(group);
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                return AddContactMessages.contactRegretText(group);
            case REVOKE_MESSAGE:
                return RevokeMessageText.getRevokeText(group);
            case USER_EDIT_GROUP_AVATAR:
                return GroupAvatarUpdatedMessages.groupAvatarUpdatedText(group);
            case USER_DELETE_GROUP_AVATAR:
                return GroupAvatarChangedMessages.groupAvatarChangedText(group);
            case USER_DELETE_GROUP_NAME:
                return GroupNameChangedText.getGroupNameChangedSimpleText(group);
            case ADD_GROUP_ADMIN:
                // The boolean argument picks between the two admin levels: false for
                // ADD_GROUP_ADMIN and true for ADD_GROUP_SUPER_ADMIN. The same flag pattern is
                // used for the two cancel cases below.
                return   AdminSetMessages.adminSetText(group,false);
            case CANCEL_GROUP_ADMIN:
                return AdminCancelText.getAdminCancelText(group,false);
            case ADD_GROUP_SUPER_ADMIN:
                return AdminSetMessages.adminSetText(group,true);
            case CANCEL_GROUP_SUPER_ADMIN:
                return AdminCancelText.getAdminCancelText(group,true);
            case MUTE_USER_IN_GROUP:
                return MuteMessages.mutedByAdminText(group);
            case MUTE_GROUP:
                return GroupMuteOpenText.getOpenGroupMuteText(group);
            case UNMUTE_GROUP:
                return CloseGroupMuteText.getCloseGroupMuteText(group);
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                return AudioChatMessages.openAudioChatText(group);
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                return AudioChatMessages.closeAudioChatText(group);
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
                return GroupMemberGrowMessages.groupMemberGrowText(group);
            // These three types have no group text here; break leaves the switch. For example, a
            // BOT_ADDED_AS_CONTACT message in a group record reaches the return below and is shown
            // as join-group text.
            case BOT_ADDED_AS_CONTACT:
                break;
            case CONTACT_REGISTERED:
                break;
            case DIALOGIST_ACCOUNT_CLOSED:
                break;
                
                
            // The order of case labels has no effect on matching, so this case placed after the
            // breaks is still reached for UNMUTE_USER_IN_GROUP.
            case UNMUTE_USER_IN_GROUP:
                return UnmuteMessages.unmutedByAdminText(group);
            case TRANSFER_GROUP_OWNER:
                return TransferOwnerMessage.describe(group);
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
                return AllowAnonymousChatMessages.allowAnonymousChatText(group);
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
                return AllowAnonymousChatOffMessage.describe(group);
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                return DiscussModifyText.getDiscussModifyText(group);
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                return DiscussDisbandText.getDiscussDisbandText(group);

            case TURN_OFF_ANONYMOUS_CHAT:
                return AnonymousChatOffMessage.describe(group);

            case TURN_ON_ANONYMOUS_CHAT:
                return AnonymousChatMessages.turnOnAnonymousChatText(group);

            case STRANGER_JOIN_NOTIFY:
                return StrangerJoinMessageText.getStrangerJoinText(group);
            // Catches any type constant not listed above, so new types also end at the join-group
            // fallback.
            default:
                break;
        }
        // Reached only after a break; every listed group type with a builder returns inside the
        // switch.
        return JoinGroupMessages.joinGroupText(group);
    }

    /**
     * Calls getLastMessage().get() without checking isPresent(), so an absent snapshot throws here;
     * the isPresent() check further down only guards the second read.
     */
    public static String describe(PrivateChat privateChat) {
        // The type comes from the kind of the chat's last-message snapshot, cast to SystemMessage;
        // only the eight one-to-one types below return early.
        switch (((SystemMessage) privateChat.getLastMessage().get().getKind()).getType()) {
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                // The chat is cast down to PrivateRecord for this builder, so a PrivateChat of any
                // other class throws ClassCastException here.
                return AddContactMessages.contactRegretText((PrivateRecord) privateChat);
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructOnMessageText.getSelfDestructOnText(privateChat);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructOffMessageText.getSelfDestructOffText(privateChat);
            case REVOKE_MESSAGE:
                return RevokeMessageText.getRevokeText(privateChat);
            case SCREENSHOT_TAKEN:
                return ScreenshotMessageText.getScreenshotText(privateChat);
            case CONTACT_REGISTERED:
                return ContactRegisteredMessages.contactRegisteredText(privateChat);
            case DIALOGIST_ACCOUNT_CLOSED:
                // Takes no arguments, so this text is the same for every chat; the secured,
                // message and secret overloads use the same call.
                return AccountClosedMessages.accountClosedText();
            case BOT_ADDED_AS_CONTACT:
                // Takes no chat argument, unlike contactRegisteredText above.
                return ContactRegisteredMessages.addContactFriendText();

            // Group-only types are listed explicitly but only break. For example, MUTE_GROUP in a
            // private chat skips every builder and shows the snapshot's stored text instead.
            case TRANSFER_GROUP_OWNER:
            case USER_DECLINED_JOIN_GROUP:
            case JOIN_GROUP:
            case QUIT_GROUP:
            case MEMBER_KICKED_OUT_OF_GROUP:
            case GROUP_NAME_CHANGED:
            case INVITE_JOIN_GROUP:
            case UNMUTE_GROUP:
            case UNMUTE_USER_IN_GROUP:
            case USER_EDIT_GROUP_AVATAR:
            case USER_DELETE_GROUP_AVATAR:
            case USER_DELETE_GROUP_NAME:
            case ADD_GROUP_ADMIN:
            case ADD_GROUP_SUPER_ADMIN:
            case CANCEL_GROUP_SUPER_ADMIN:
            case CANCEL_GROUP_ADMIN:
            case MUTE_GROUP:
            case MUTE_USER_IN_GROUP:
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case TURN_OFF_ANONYMOUS_CHAT:
            case TURN_ON_ANONYMOUS_CHAT:
            case STRANGER_JOIN_NOTIFY:
            default:
                break;
        }
        // Reads the last-message snapshot again to fetch its text for the fallback.
        Optional<MessageSnapshot> snapshot = privateChat.getLastMessage();
        // Passes the snapshot text, or null when the snapshot is absent, to SystemUtils.orDefault,
        // which decides the final string.
        return SystemUtils.orDefault(snapshot.isPresent() ? snapshot.get().getText() : null);
    }

    /**
     * Same shape as the private-chat overload, but only six types return early. CONTACT_REGISTERED
     * and BOT_ADDED_AS_CONTACT have no builder here and fall to the stored snapshot text. Builders
     * receive the SecuredChat itself, with no down-cast.
     */
    public static String describe(SecuredChat securedChat) {
        // The snapshot is read with Guava Optional.get before any isPresent check, so an absent
        // last message throws IllegalStateException at this point.
        switch (((SystemMessage) securedChat.getLastMessage().get().getKind()).getType()) {
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                return AddContactMessages.contactRegretText(securedChat);
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructOnMessageText.getSelfDestructOnText(securedChat);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructOffMessageText.getSelfDestructOffText(securedChat);
            case REVOKE_MESSAGE:
                return RevokeMessageText.getRevokeText(securedChat);
            case SCREENSHOT_TAKEN:
                return ScreenshotMessageText.getScreenshotText(securedChat);
            case DIALOGIST_ACCOUNT_CLOSED:
                return AccountClosedMessages.accountClosedText();
            // The group-only types, plus the two contact types handled by the private overload,
            // end in break here.
            case TRANSFER_GROUP_OWNER:
            case USER_DECLINED_JOIN_GROUP:
            case JOIN_GROUP:
            case QUIT_GROUP:
            case MEMBER_KICKED_OUT_OF_GROUP:
            case GROUP_NAME_CHANGED:
            case INVITE_JOIN_GROUP:
            case UNMUTE_GROUP:
            case UNMUTE_USER_IN_GROUP:
            case USER_EDIT_GROUP_AVATAR:
            case USER_DELETE_GROUP_AVATAR:
            case USER_DELETE_GROUP_NAME:
            case ADD_GROUP_ADMIN:
            case ADD_GROUP_SUPER_ADMIN:
            case CANCEL_GROUP_SUPER_ADMIN:
            case CANCEL_GROUP_ADMIN:
            case MUTE_GROUP:
            case MUTE_USER_IN_GROUP:
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
            case CONTACT_REGISTERED:
            case BOT_ADDED_AS_CONTACT:
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case TURN_OFF_ANONYMOUS_CHAT:
            case TURN_ON_ANONYMOUS_CHAT:
            case STRANGER_JOIN_NOTIFY:
            default:
                break;
        }
        // The fallback is the same as in the private-chat overload: the snapshot text, or null,
        // goes through SystemUtils.orDefault.
        Optional<MessageSnapshot> snapshot = securedChat.getLastMessage();
        return SystemUtils.orDefault(snapshot.isPresent() ? snapshot.get().getText() : null);
    }

    /**
     * Mirrors the GroupRecord overload case for case, passing the live session to each builder.
     * Keep the two switches in step when adding a type, or a type will render differently in the
     * list and in the session.
     */
    public static String describe(GroupChatSession groupChatSession) {
        // The type is read from the session's attached system message, not from a snapshot, so no
        // Optional is involved.
        switch (((SystemMessage) groupChatSession.getSystemMessage()).getType()) {
            case QUIT_GROUP:
                return QuitGroupText.getQuitGroupText(groupChatSession);
            case JOIN_GROUP:
                return GroupJoinText.getGroupJoinText(groupChatSession);
            case INVITE_JOIN_GROUP:
                return GroupInviteText.getGroupInviteText(groupChatSession);
            case MEMBER_KICKED_OUT_OF_GROUP:
                return KickedOutText.getKickedOutText(groupChatSession);
            case USER_DECLINED_JOIN_GROUP:
                return DeclinedJoinMessages.userDeclinedJoinText(groupChatSession);
            case GROUP_NAME_CHANGED:
                return GroupNameChangedText.getGroupNameChangedText(groupChatSession);
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructOnMessageText.getSelfDestructOnText(groupChatSession);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructOffMessageText.getSelfDestructOffText(groupChatSession);
            case SCREENSHOT_TAKEN:
                return ScreenshotMessageText.getScreenshotText(groupChatSession);
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                return AddContactMessages.contactRegretText(groupChatSession);
            case REVOKE_MESSAGE:
                return RevokeMessageText.getRevokeText(groupChatSession);
            case USER_EDIT_GROUP_AVATAR:
                return GroupAvatarUpdatedMessages.groupAvatarUpdatedText(groupChatSession);
            case USER_DELETE_GROUP_AVATAR:
                return GroupAvatarChangedMessages.groupAvatarChangedText(groupChatSession);
            case USER_DELETE_GROUP_NAME:
                return GroupNameChangedText.getGroupNameChangedSimpleText(groupChatSession);
            case ADD_GROUP_ADMIN:
                return   AdminSetMessages.adminSetText(groupChatSession,false);
            case CANCEL_GROUP_ADMIN:
                return AdminCancelText.getAdminCancelText(groupChatSession,false);
            case ADD_GROUP_SUPER_ADMIN:
                return AdminSetMessages.adminSetText(groupChatSession,true);
            case CANCEL_GROUP_SUPER_ADMIN:
                return AdminCancelText.getAdminCancelText(groupChatSession,true);
            case MUTE_USER_IN_GROUP:
                return MuteMessages.mutedByAdminText(groupChatSession);
            case MUTE_GROUP:
                return GroupMuteOpenText.getOpenGroupMuteText(groupChatSession);
            case UNMUTE_GROUP:
                return CloseGroupMuteText.getCloseGroupMuteText(groupChatSession);
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                return AudioChatMessages.openAudioChatText(groupChatSession);
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                return AudioChatMessages.closeAudioChatText(groupChatSession);
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
                return GroupMemberGrowMessages.groupMemberGrowText(groupChatSession);
            // One-to-one types have no group text; after break they reach the join-group fallback,
            // as in the record overload.
            case DIALOGIST_ACCOUNT_CLOSED:
                break;
            case BOT_ADDED_AS_CONTACT:
                break;
            case CONTACT_REGISTERED:
                break;
                
            case UNMUTE_USER_IN_GROUP:
                return UnmuteMessages.unmutedByAdminText(groupChatSession);
            case TRANSFER_GROUP_OWNER:
                return TransferOwnerMessage.describe(groupChatSession);
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
                return AllowAnonymousChatMessages.allowAnonymousChatText(groupChatSession);
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
                return AllowAnonymousChatOffMessage.describe(groupChatSession);
            
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                return DiscussModifyText.getDiscussModifyText(groupChatSession);
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                return DiscussDisbandText.getDiscussDisbandText(groupChatSession);

            case TURN_OFF_ANONYMOUS_CHAT:
                return AnonymousChatOffMessage.describe(groupChatSession);

            case TURN_ON_ANONYMOUS_CHAT:
                return AnonymousChatMessages.turnOnAnonymousChatText(groupChatSession);

            case STRANGER_JOIN_NOTIFY:
                return StrangerJoinMessageText.getStrangerJoinText(groupChatSession);

            default:
                break;
        }
        // Reached after any break or the default; the session gets join-group text.
        return JoinGroupMessages.joinGroupText(groupChatSession);
    }

    /**
     * For a single private message, the type is read from the message content itself. Eight
     * one-to-one types have builders. Everything else, including all group types, falls back to
     * the message body.
     */
    public static String describe(PrivateChatMessage message) {
        // The content is held in a local and cast once; non-SystemMessage content throws
        // ClassCastException.
        SystemMessage systemMessage = (SystemMessage) message.getContent();
        switch (systemMessage.getType()) {
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructOnMessageText.getSelfDestructOnText(message);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructOffMessageText.getSelfDestructOffText(message);
            case SCREENSHOT_TAKEN:
                return ScreenshotMessageText.getScreenshotText(message);
            case REVOKE_MESSAGE:
                return RevokeMessageText.getRevokeText(message);
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                return AddContactMessages.contactRegretText(message);
            case CONTACT_REGISTERED:
                return ContactRegisteredMessages.contactRegisteredText(message);
            case DIALOGIST_ACCOUNT_CLOSED:
                return AccountClosedMessages.accountClosedText();
            case BOT_ADDED_AS_CONTACT:
                return ContactRegisteredMessages.addContactFriendText();

            case QUIT_GROUP:
            case JOIN_GROUP:
            case INVITE_JOIN_GROUP:
            case USER_DECLINED_JOIN_GROUP:
            case MEMBER_KICKED_OUT_OF_GROUP:
            case GROUP_NAME_CHANGED:
            case MUTE_GROUP:
            case UNMUTE_GROUP:
            case MUTE_USER_IN_GROUP:
            case UNMUTE_USER_IN_GROUP:
            case USER_EDIT_GROUP_AVATAR:
            case USER_DELETE_GROUP_AVATAR:
            case USER_DELETE_GROUP_NAME:
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
            case ADD_GROUP_ADMIN:
            case CANCEL_GROUP_ADMIN:
            case ADD_GROUP_SUPER_ADMIN:
            case CANCEL_GROUP_SUPER_ADMIN:
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
            case TRANSFER_GROUP_OWNER:
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case TURN_OFF_ANONYMOUS_CHAT:
            case TURN_ON_ANONYMOUS_CHAT:
            case STRANGER_JOIN_NOTIFY:
            default:
                break;
        }
        // The message body, which may be null, goes through SystemUtils.orDefault. Unlike the chat
        // overloads, no Optional snapshot is involved.
        return SystemUtils.orDefault(message.getBody());
    }

    /**
     * For a secret chat session, the type is read from the session content. Only six types return
     * early, the same six as in the secured-chat overload. The rest use the session body.
     */
    public static String describe(SecretChatSession secretChatSession) {
        switch (((SystemMessage) secretChatSession.getContent()).getType()) {
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                return AddContactMessages.contactRegretText(secretChatSession);
            case SELF_DESTRUCT_MODE_ENABLED:
                return SelfDestructOnMessageText.getSelfDestructOnText(secretChatSession);
            case SELF_DESTRUCT_MODE_DISABLED:
                return SelfDestructOffMessageText.getSelfDestructOffText(secretChatSession);
            case SCREENSHOT_TAKEN:
                return ScreenshotMessageText.getScreenshotText(secretChatSession);
            case REVOKE_MESSAGE:
                return RevokeMessageText.getRevokeText(secretChatSession);
            case DIALOGIST_ACCOUNT_CLOSED:
                return AccountClosedMessages.accountClosedText();
            // CONTACT_REGISTERED and BOT_ADDED_AS_CONTACT, which have text in the private
            // overloads, are grouped with the group-only types here and fall back to the body.
            case CONTACT_REGISTERED:
            case USER_DECLINED_JOIN_GROUP:
            case JOIN_GROUP:
            case QUIT_GROUP:
            case MEMBER_KICKED_OUT_OF_GROUP:
            case GROUP_NAME_CHANGED:
            case INVITE_JOIN_GROUP:
            case UNMUTE_GROUP:
            case MUTE_GROUP:
            case UNMUTE_USER_IN_GROUP:
            case MUTE_USER_IN_GROUP:
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
            case USER_EDIT_GROUP_AVATAR:
            case USER_DELETE_GROUP_AVATAR:
            case USER_DELETE_GROUP_NAME:
            case ADD_GROUP_ADMIN:
            case CANCEL_GROUP_ADMIN:
            case ADD_GROUP_SUPER_ADMIN:
            case CANCEL_GROUP_SUPER_ADMIN:
            case BOT_ADDED_AS_CONTACT:
            case TRANSFER_GROUP_OWNER:
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
            case TURN_OFF_ANONYMOUS_CHAT:
            case TURN_ON_ANONYMOUS_CHAT:
            case STRANGER_JOIN_NOTIFY:
            default:
                break;
        }
        // The session body is resolved through SystemUtils.orDefault, as with single private
        // messages.
        return SystemUtils.orDefault(secretChatSession.getBody());
    }

}
