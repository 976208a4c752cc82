/*
 * Turns a stored ExtendedChatMessage into the SystemMessage model used to display it, choosing a
 * converter by the message's system type. The numeric code from getSystemType() is mapped through
 * SystemMessageType.from, and one switch hands the message to one static converter per type. Types
 * without a payload get a fresh empty object or a shared singleton instead. Any type without a
 * case yields the NullMessage singleton.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.DialogistAccountClosedMessage;
import com.alsara.corefeatures.model.chat.sysmessage.DisableGroupMemberAudioChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.EnableGroupMemberAudioChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.MuteGroupMessage;
import com.alsara.corefeatures.model.chat.sysmessage.NullMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SelfDestructDisabledMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.sysmessage.UnmuteGroupMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class MessageNotifyDispatcher {
    /**
     * 把消息转换成系统通知
     */
    public static SystemMessage convertMessageToNotify(ExtendedChatMessage chatMessage) {
        // This enum value alone decides which converter runs; nothing else in the message affects
        // the choice.
        final SystemMessageType systemType = SystemMessageType.from(chatMessage.getSystemType());
        SystemMessage result;
        switch (systemType) {
            case GENERAL:
                // GENERAL messages are wrapped rather than converted into a specific notice.
                result = WrappedConverter.toWrappedModel(chatMessage);
                break;
            case INVITE_JOIN_GROUP:
                result = MemberNameListConverter.createNameListModel(chatMessage);
                break;
            // Three types share one converter, which receives systemType so it can tell them
            // apart.
            case TURN_ON_ANONYMOUS_CHAT:
                // fall-through
            case TURN_OFF_ANONYMOUS_CHAT:
                // fall-through
            case JOIN_GROUP_FROM_REQUEST:
                result = CallModelConverter.toCallModel(chatMessage, systemType);
                break;
            case JOIN_GROUP:
                result = MemberIdNameListConverter.createIdAndNameListModel(chatMessage);
                break;
            // Quitting produces a single member name, while joining (the case above) produces id
            // and name lists.
            case QUIT_GROUP:
                result = MemberNameConverter.toMemberNameModel(chatMessage);
                break;
            case GROUP_NAME_CHANGED:
                result = RecipientConverter.toGroupNameChangedModel(chatMessage);
                break;
            // This case yields an id-to-name map, not lists; the current user is named with the
            // self nickname.
            case MEMBER_KICKED_OUT_OF_GROUP:
                result = MemberNameMapConverter.createNameMapModel(chatMessage);
                break;
            case CONTACT_REGISTERED:
                result = MessageSenderConverter.toContactRegisteredModel(chatMessage);
                break;
            // Screenshot notices carry no data, so the shown converter returns a blank message
            // whatever the message holds.
            case SCREENSHOT_TAKEN:
                result = EmptyNotifyConverter.createEmptyModel(chatMessage);
                break;
            case SELF_DESTRUCT_MODE_ENABLED:
                result = SelfDestructConverter.createSelfDestructModelFromMessage(chatMessage);
                break;
            // Disabled self-destruct has no payload and reuses the getInstance() singleton, while
            // the enabled case above copies the message's duration.
            case SELF_DESTRUCT_MODE_DISABLED:
                result = SelfDestructDisabledMessage.getInstance();
                break;
            // A payload-free type that gets a new object on each call rather than a shared
            // instance.
            case DIALOGIST_ACCOUNT_CLOSED:
                result = new DialogistAccountClosedMessage();
                break;
            case USER_DECLINED_JOIN_GROUP:
                result = UserListConverter.toUserListModel(chatMessage);
                break;
            // Revoke notices choose a name source by chat type, and their content is left null.
            case REVOKE_MESSAGE:
                result = RevokeMessageConverter.createRevokeModel(chatMessage);
                break;
            case USER_EDIT_GROUP_AVATAR:
                result = GroupSettingConverter.toUserEditGroupAvatarModel(chatMessage);
                break;
            case USER_DELETE_GROUP_AVATAR:
                result = ChatTypeConverter.toUserDeleteGroupAvatarModel(chatMessage);
                break;
            case USER_DELETE_GROUP_NAME:
                result = GroupModeConverter.toUserDeleteGroupNameModel(chatMessage);
                break;
            case ADD_GROUP_ADMIN:
                result = GroupMemberConverter.toGroupMemberModel(chatMessage);
                break;
            case CANCEL_GROUP_ADMIN:
                result = MemberListConverter.toMemberListModel(chatMessage);
                break;
            case ADD_GROUP_SUPER_ADMIN:
                result = ChatMemberConverter.toChatMemberModel(chatMessage);
                break;
            case CANCEL_GROUP_SUPER_ADMIN:
                result = RoomMemberConverter.toRoomMemberModel(chatMessage);
                break;
            // Muting or unmuting the whole group carries no fields, so a new empty message is
            // built on each call.
            case MUTE_GROUP:
                result = new MuteGroupMessage();
                break;
            case UNMUTE_GROUP:
                result = new UnmuteGroupMessage();
                break;
            // Muting single users pairs ids with names; the reverse, UNMUTE_USER_IN_GROUP, is
            // handled further down by MemberListNotifyConverter in the same way.
            case MUTE_USER_IN_GROUP:
                result = MutedMemberListConverter.createMutedIdAndNameListModel(chatMessage);
                break;
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                result = new EnableGroupMemberAudioChatMessage();
                break;
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                result = new DisableGroupMemberAudioChatMessage();
                break;
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
                result = GroupIdConverter.toMemberCountCeilingModel(chatMessage);
                break;
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                result = CurrentUserConverter.toBecameContactModel(chatMessage);
                break;
            case UNMUTE_USER_IN_GROUP:
                result = MemberListNotifyConverter.createMemberListModel(chatMessage);
                break;
            // Only the first attachment names the new owner; with no attachments an empty
            // TransferGroupOwnerMessage results.
            case TRANSFER_GROUP_OWNER:
                result = LeadingMemberConverter.createLeadingMemberModel(chatMessage);
                break;
            // These ALLOW types are separate from TURN_ON_ANONYMOUS_CHAT and
            // TURN_OFF_ANONYMOUS_CHAT above. They go to converters that resolve one user's name
            // and need a non-null quote.
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
                result = GroupSuperAdminNotifyConverter.createTurnOnAnonymousChatModel(chatMessage);
                break;
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
                result = GroupAdminNotifyConverter.createTurnOffAnonymousChatModel(chatMessage);
                break;
            // The expire-date types read date and day fields from the message instead of member
            // lists.
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                result = ExpireDateNotifyConverter.createExpireDateModel(chatMessage);
                break;
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                result = SingleTargetNotifyConverter.createNearlyExpireDateModel(chatMessage);
                break;
            // Uses the first attachment's id, else the quote's id, else 0.
            case STRANGER_JOIN_NOTIFY:
                result = StrangerJoinConverter.createStrangerJoinModel(chatMessage);
                break;
            // Any type without a case, including enum values added later, becomes the shared
            // NullMessage instead of throwing, so a new type needs its own case before it can be
            // displayed.
            default:
                result = NullMessage.getInstance();
                break;
        }
        return result;
    }
}
