/*
 * Dispatches each group or system notice to an event. It reads the message's level field, converts
 * it to a SystemMessageType and switches on that type. Most cases delegate to one of the
 * per-notice mappers in this package, and each of those reads only the message fields it needs. A
 * few cases build data-free events directly or return shared singleton instances. Any type without
 * a case falls through to the NullNoticeEvent singleton.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.chat.secret.data.chat.record.event.notice.DisabledSelfDestruct;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.DialogistAccountClosedEvent;
import com.alsara.corefeatures.notice.event.DisableMemberAudioChatEvent;
import com.alsara.corefeatures.notice.event.EnableMemberAudioChatEvent;
import com.alsara.corefeatures.notice.event.GenericNoticeEvent;
import com.alsara.corefeatures.notice.event.MuteGroupEvent;
import com.alsara.corefeatures.notice.event.NoticeEvent;
import com.alsara.corefeatures.notice.event.NullNoticeEvent;
import com.alsara.corefeatures.notice.event.UnmuteGroupEvent;

public final class GroupNotificationMapper
{
    /**
     * The level field alone selects the branch, and the chosen mapper then decides which other
     * fields matter. For example, join and kick notices use the attachments, while a revoke uses
     * the quoted id.
     */
    public static NoticeEvent map(ExtendedChatMessage xmppMessage)
    {
        NoticeEvent event;
        // The converted type drives the switch. It is also passed unchanged into the
        // GenericNoticeEvent branch so that event can record which notice it stands for.
        final SystemMessageType type = SystemMessageType.from(xmppMessage.getLevel());
        switch (type)
        {
            case INVITE_JOIN_GROUP:
                // ChatOptions is assigned here as a NoticeEvent, so it has to remain a NoticeEvent
                // subtype for this line to compile.
                event = GroupInviteJoinMapper.map(xmppMessage);
                break;

            case JOIN_GROUP:
                event = JoinGroupMapper.map(xmppMessage);
                break;

            case QUIT_GROUP:
                event = QuitGroupMapper.map(xmppMessage);
                break;

            case GROUP_NAME_CHANGED:
                event = GroupNameChangedMapper.map(xmppMessage);
                break;

            case MEMBER_KICKED_OUT_OF_GROUP:
                event = MemberKickedOutMapper.map(xmppMessage);
                break;

            case SCREENSHOT_TAKEN:
                event = ScreenshotMapper.map(xmppMessage);
                break;

            case CONTACT_REGISTERED:
                // CONTACT_REGISTERED is routed to GroupOperatorMapper, which reads the quoted id
                // and quoted sender rather than the attachments.
                event = GroupOperatorMapper.map(xmppMessage);
                break;

            case SELF_DESTRUCT_MODE_ENABLED:
                event = SelfDestructModeMapper.map(xmppMessage);
                break;
            case SELF_DESTRUCT_MODE_DISABLED:
                // Disabling self-destruct carries no data, so a shared instance is reused instead
                // of mapping any fields.
                event = DisabledSelfDestruct.getInstance();
                break;

            case DIALOGIST_ACCOUNT_CLOSED:
                event = new DialogistAccountClosedEvent();
                break;
            case USER_DECLINED_JOIN_GROUP:
                event = IdListWithTypeMapper.mapIdListWithType(xmppMessage);
                break;
            case USER_EDIT_GROUP_AVATAR:
                event = GroupKindMapper.map(xmppMessage);
                break;
            case USER_DELETE_GROUP_AVATAR:
                event = TypeOnlyMapper.mapTypeOnly(xmppMessage);
                break;
            case REVOKE_MESSAGE:
                event = RevokeMessageMapper.map(xmppMessage);
                break;
            case USER_DELETE_GROUP_NAME:
                event = GroupTypeMapper.map(xmppMessage);
                break;
            case ADD_GROUP_ADMIN:
                // The admin and super-admin add and cancel cases all collect attachment
                // participant ids. Only ADD_GROUP_ADMIN also records the group type.
                event = MemberIdListMapper.map(xmppMessage);
                break;
            case CANCEL_GROUP_ADMIN:
                event = AdminMemberListMapper.map(xmppMessage);
                break;
            case ADD_GROUP_SUPER_ADMIN:
                event = MemberIdOnlyMapper.map(xmppMessage);
                break;
            case CANCEL_GROUP_SUPER_ADMIN:
                event = SuperAdminMemberListMapper.map(xmppMessage);
                break;
            case MUTE_GROUP:
                // Mute, unmute and the member audio-chat toggles build fresh events that use no
                // message data.
                event = new MuteGroupEvent();
                break;
            case UNMUTE_GROUP:
                event = new UnmuteGroupEvent();
                break;
            case MUTE_USER_IN_GROUP:
                event = MuteUserMapper.map(xmppMessage);
                break;

            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                event = new EnableMemberAudioChatEvent();
                break;
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                event = new DisableMemberAudioChatEvent();
                break;

            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
                event = GroupMemberLimitMapper.map(xmppMessage);
                break;
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                event = OwnerIdentityMapper.map(xmppMessage);
                break;
            case TURN_OFF_ANONYMOUS_CHAT:
            case TURN_ON_ANONYMOUS_CHAT:
            case JOIN_GROUP_FROM_REQUEST:
                // These three types share a single GenericNoticeEvent. It keeps the type itself,
                // the quoted id and the group type, so consumers tell the three apart by the
                // stored type.
                event = new GenericNoticeEvent(xmppMessage.getQuote().getId(), type,
                        xmppMessage instanceof GroupChatMessage
                                ? ((GroupChatMessage) xmppMessage).getGroupType() :
                                GroupType.NORMAL_GROUP);
                break;
            case UNMUTE_USER_IN_GROUP:
                event = IdListMapper.mapIdList(xmppMessage);
                break;
            case TRANSFER_GROUP_OWNER:
                event = SingleIdMapper.mapSingleId(xmppMessage);
                break;
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
                event = SenderTimeMapper.mapTurnOnAnonymousChat(xmppMessage);
                break;
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
                event = ReadTimeMapper.mapTurnOffAnonymousChat(xmppMessage);
                break;
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                event = DiscussExpireModifyMapper.map(xmppMessage);
                break;
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                event = NearlyDiscussExpireMapper.map(xmppMessage);
                break;
            case STRANGER_JOIN_NOTIFY:
                event = StrangerJoinMapper.map(xmppMessage);
                break;
            default:
                // Types without a case map to the shared NullNoticeEvent instance rather than
                // raising an error.
                event = NullNoticeEvent.getInstance();
                break;
        }

        return event;
    }

}
