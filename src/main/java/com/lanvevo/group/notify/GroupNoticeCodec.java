/*
 * Turns a system-notice JSON string into a SystemMessage. decode reads an integer type from the
 * notice, maps it to a SystemMessageType and switches on it. Most cases hand the raw string to a
 * notice-specific codec and pass the decoded event to a converter, often with myId forwarded. A
 * few cases return fixed message objects without reading any fields. The string is parsed once
 * here for the type and again inside each codec, and a BankJsonException from any of these parses
 * is not caught, so it reaches the caller.
 */
package com.lanvevo.group.notify;

import com.lanvevo.chat.converter.model.CallModelConverter;
import com.lanvevo.chat.converter.model.ChatMemberConverter;
import com.lanvevo.chat.converter.model.ChatTypeConverter;
import com.lanvevo.chat.converter.model.EmptyNotifyConverter;
import com.lanvevo.chat.converter.model.ExpireDateNotifyConverter;
import com.lanvevo.chat.converter.model.GroupAdminNotifyConverter;
import com.lanvevo.chat.converter.model.GroupMemberConverter;
import com.lanvevo.chat.converter.model.GroupModeConverter;
import com.lanvevo.chat.converter.model.GroupSettingConverter;
import com.lanvevo.chat.converter.model.GroupSuperAdminNotifyConverter;
import com.lanvevo.chat.converter.model.LeadingMemberConverter;
import com.lanvevo.chat.converter.model.MemberIdNameListConverter;
import com.lanvevo.chat.converter.model.MemberListConverter;
import com.lanvevo.chat.converter.model.MemberListNotifyConverter;
import com.lanvevo.chat.converter.model.MemberNameConverter;
import com.lanvevo.chat.converter.model.MemberNameListConverter;
import com.lanvevo.chat.converter.model.MemberNameMapConverter;
import com.lanvevo.chat.converter.model.MessageSenderConverter;
import com.lanvevo.chat.converter.model.MutedMemberListConverter;
import com.lanvevo.chat.converter.model.RecipientConverter;
import com.lanvevo.chat.converter.model.RevokeMessageConverter;
import com.lanvevo.chat.converter.model.RoomMemberConverter;
import com.lanvevo.chat.converter.model.SelfDestructConverter;
import com.lanvevo.chat.converter.model.SingleTargetNotifyConverter;
import com.lanvevo.chat.converter.model.StrangerJoinConverter;
import com.lanvevo.chat.converter.model.UserListConverter;
import com.alsara.corefeatures.model.chat.sysmessage.BotAddedAsContactMessage;
import com.alsara.corefeatures.model.chat.sysmessage.BotWelcomeMessage;
import com.alsara.corefeatures.model.chat.sysmessage.DialogistAccountClosedMessage;
import com.alsara.corefeatures.model.chat.sysmessage.DisableGroupMemberAudioChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.EnableGroupMemberAudioChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.MuteGroupMessage;
import com.alsara.corefeatures.model.chat.sysmessage.NullMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SelfDestructDisabledMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.sysmessage.UnmuteGroupMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public final class GroupNoticeCodec extends ModelParser {

    /**
     * An empty notice skips parsing and leaves type as UNKNOWN; no case names UNKNOWN, so the
     * switch falls to default and returns the NullMessage singleton. chatType is used only by the
     * revoke case.
     */
    public static SystemMessage decode(String notice, ChatType chatType, long myId) throws BankJsonException {
        SystemMessageType type = SystemMessageType.UNKNOWN;

        if(!StringUtils.isEmpty((CharSequence) notice)){
            JsonObject bundle = ModelFactory.parseBundle(notice);
            // A value that SystemMessageType.from maps to none of the listed cases also ends in
            // default and returns NullMessage.
            int value = ModelParser.readInt("", bundle);
            type = SystemMessageType.from(value);
        }
        SystemMessage model;
        switch (type){
            // GENERAL and BECAME_CONTACT_SYSTEM_MESSAGE skip the converter step: the codec's
            // result is returned directly as the SystemMessage.
            case GENERAL:
                model = TextCodec.decode(notice);
                break;
            case INVITE_JOIN_GROUP:
                model = decodeInviteJoinGroup(notice, myId);
                break;
            case QUIT_GROUP:
                model = decodeQuitGroup(notice, myId);
                break;
            case JOIN_GROUP:
                model = decodeJoinGroup(notice, myId);
                break;
            case GROUP_NAME_CHANGED:
                model = decodeGroupNameChanged(notice);
                break;
            case MEMBER_KICKED_OUT_OF_GROUP:
                model = decodeMemberKickedOut(notice, myId);
                break;
            case SCREENSHOT_TAKEN:
                model = decodeScreenshotTaken(notice);
                break;
            case CONTACT_REGISTERED:
                model = decodeContactRegistered(notice);
                break;
            case SELF_DESTRUCT_MODE_ENABLED:
                model = decodeSelfDestructEnabled(notice);
                break;
            // Nothing but the type is read from this notice; the shared
            // SelfDestructDisabledMessage instance is returned.
            case SELF_DESTRUCT_MODE_DISABLED:
                model = SelfDestructDisabledMessage.getInstance();
                break;
            case USER_DECLINED_JOIN_GROUP:
                model = decodeJoinDeclined(notice);
                break;
            case REVOKE_MESSAGE:
                model = decodeRevokeMessage(notice,chatType, myId);
                break;
            // These three cases, like MUTE_GROUP, UNMUTE_GROUP and the two audio-chat cases below,
            // build a new argument-less message object on each call and read nothing from the
            // notice beyond its type.
            case BOT_ADDED_AS_CONTACT:
                model = new BotAddedAsContactMessage();
                break;
            case BOT_WELCOME_MESSAGE:
                model = new BotWelcomeMessage();
                break;
            case DIALOGIST_ACCOUNT_CLOSED:
                model = new DialogistAccountClosedMessage();
                break;
            case USER_DELETE_GROUP_AVATAR:
                //删除群头像
                model = decodeAvatarDeleted(notice);
                break;
            case USER_DELETE_GROUP_NAME:
                //删除群名称
                model = decodeGroupNameDeleted(notice);
                break;
            case USER_EDIT_GROUP_AVATAR:
                //修改群头像
                model = decodeAvatarEdited(notice);
                break;
            case ADD_GROUP_ADMIN:
                //增加群管理员
                model = decodeAddGroupAdmin(notice, myId);
                break;
            case CANCEL_GROUP_ADMIN:
                //取消群管理员
                model = decodeCancelGroupAdmin(notice, myId);
                break;
            case ADD_GROUP_SUPER_ADMIN:
                //增加群超级管理员
                model = decodeAddSuperAdmin(notice, myId);
                break;
            case CANCEL_GROUP_SUPER_ADMIN:
                //取消群超级管理员
                model = decodeCancelSuperAdmin(notice, myId);
                break;
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
                //开启群匿名聊天
                model = decodeTurnOnAnonymousChat(notice, myId);
                break;
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
                //解除群匿名聊天
                model = decodeTurnOffAnonymousChat(notice, myId);
                break;
            // These three types share one path: the resolved type is passed along with the string,
            // so one codec and one converter serve all of them.
            case TURN_ON_ANONYMOUS_CHAT:
            case TURN_OFF_ANONYMOUS_CHAT:
            case JOIN_GROUP_FROM_REQUEST:
                model = decodeWithType(notice, type);
                break;
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                model = TextUserCodec.decode(notice);
                break;
            case MUTE_GROUP:
                //开启群全员禁言
                model = new MuteGroupMessage();
                break;
            case UNMUTE_GROUP:
                //解除群全员禁言
                model = new UnmuteGroupMessage();
                break;
            case MUTE_USER_IN_GROUP:
                //禁言群成员
                model = decodeMuteUser(notice, myId);
                break;
            case UNMUTE_USER_IN_GROUP:
                //解除群成员禁言
                model = decodeUnmuteUser(notice, myId);
                break;
            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                //开启群成员个人声聊
                model = new EnableGroupMemberAudioChatMessage();
                break;
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                //关闭群成员个人声聊
                model = new DisableGroupMemberAudioChatMessage();
                break;
            // This case is decoded by MuteCodec, and its result is returned directly without a
            // converter.
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
                //群人数上限增加
                model = MuteCodec.decode(notice);
                break;
            case TRANSFER_GROUP_OWNER:
                //转让群主
                model = decodeTransferOwner(notice, myId);
                break;
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                //修改讨论组到期时间的通知
                model = decodeDiscussExpireModified(notice);
                break;
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                //讨论组即将到期通知
                model = decodeDiscussExpireNearly(notice);
                break;
            case STRANGER_JOIN_NOTIFY:
                //添加陌生人通知
                model = decodeStrangerJoin(notice, myId);
                break;
            default:
                model = NullMessage.getInstance();
                break;
        }
        return model;
    }

    /**
     * The contact-registered notice is decoded by ContactRegisteredCodec and converted through
     * MessageSenderConverter; no myId is needed.
     */
    private static SystemMessage decodeContactRegistered(String bundle) throws BankJsonException {
        return MessageSenderConverter.fromContactRegisteredEntity(ContactRegisteredCodec.decode(bundle));
    }

    /**
     * Group name changes go through GroupNameCodec and then RecipientConverter; unlike the
     * member-related helpers, this one takes no myId.
     */
    private static SystemMessage decodeGroupNameChanged(String bundle) throws BankJsonException {
        return RecipientConverter.fromGroupNameChangedEntity(GroupNameCodec.decode(bundle));
    }

    /**
     * Invitations are decoded by InviteJoinCodec and become a name-list model through
     * MemberNameListConverter, which also receives loginId, the myId given to decode.
     */
    private static SystemMessage decodeInviteJoinGroup(String bundle, long loginId) throws BankJsonException {

        return MemberNameListConverter.createNameListModelForIds(InviteJoinCodec.decode(bundle), loginId);
    }

    /**
     * This follows the invite path, but JoinGroupCodec's result goes to MemberIdNameListConverter,
     * which builds an id-and-name list model with loginId.
     */
    private static SystemMessage decodeJoinGroup(String bundle, long loginId) throws BankJsonException {

        return MemberIdNameListConverter
                .createIdAndNameListModelForIds((JoinGroupCodec
                        .decode(bundle)), loginId);
    }

    /**
     * Kicked-out notices are decoded by MemberKickedOutCodec and become a name-map model, with
     * loginId forwarded unchanged from decode's myId.
     */
    private static SystemMessage decodeMemberKickedOut(String bundle, long loginId) throws BankJsonException {
        return MemberNameMapConverter
                .createNameMapModelForIds(MemberKickedOutCodec
                        .decode(bundle), loginId);
    }

    /**
     * Quit notices are decoded by QuitGroupCodec and converted with MemberNameConverter, which
     * again receives decode's myId as loginId.
     */
    private static SystemMessage decodeQuitGroup(String bundle, long loginId) throws BankJsonException {

        return MemberNameConverter.toMemberNameModelFromEntity(QuitGroupCodec.decode(bundle), loginId);
    }

    /**
     * This is the only helper that needs chatType: RevokeMessageCodec's event, the chat type and
     * loginId all go to RevokeMessageConverter.
     */
    private static SystemMessage decodeRevokeMessage(String bundle, ChatType chatType, long loginId) throws BankJsonException {

        return RevokeMessageConverter.createRevokeModelFromEvent(RevokeMessageCodec.decode(bundle), chatType, loginId);
    }

    /**
     * This helper declares no BankJsonException, so ScreenshotTakenCodec.create cannot throw it;
     * its result is converted into an empty notify model.
     */
    private static SystemMessage decodeScreenshotTaken(String bundle) {
        return EmptyNotifyConverter.createEmptyModelFromEvent(ScreenshotTakenCodec.create(bundle));
    }

    /**
     * Enabling self-destruct is decoded by SdtCodec and turned into a self-destruct model; the
     * disabled case needs no helper because it returns a singleton.
     */
    private static SystemMessage decodeSelfDestructEnabled(String bundle) throws BankJsonException {
        return SelfDestructConverter.createSelfDestructModelFromEvent(SdtCodec.decode(bundle));
    }

    /**
     * Declined joins are decoded by GroupUsersCodec into a user list and converted without any
     * myId, unlike the admin helpers below.
     */
    private static SystemMessage decodeJoinDeclined(String bundle) throws BankJsonException {
        return UserListConverter.toUserListModelFromIds(GroupUsersCodec.decode((bundle)));
    }

    /**
     * GroupAdminCodec yields the "user_list" ids plus a group type that defaults to NORMAL_GROUP,
     * and GroupMemberConverter combines that event with myId.
     */
    private static SystemMessage decodeAddGroupAdmin(String bundle, long myId) throws BankJsonException {
        return GroupMemberConverter.toGroupMemberModelFromIds(GroupAdminCodec.decode((bundle)), myId);
    }

    /**
     * Cancelling an admin uses CancelAdminCodec rather than GroupAdminCodec, then
     * MemberListConverter with myId.
     */
    private static SystemMessage decodeCancelGroupAdmin(String bundle, long myId) throws BankJsonException {
        return MemberListConverter.toMemberListModelFromIds(CancelAdminCodec.decode((bundle)), myId);
    }

    /**
     * Muting users is decoded by MuteUserCodec into a muted id-and-name list, and myId is
     * forwarded to the converter.
     */
    private static SystemMessage decodeMuteUser(String bundle, long myId) throws BankJsonException {
        return MutedMemberListConverter.createMutedIdAndNameListModelForIds(MuteUserCodec.decode((bundle)), myId);
    }

    /**
     * UserIdListCodec gives an UnmuteUsersEvent holding the "user_list" ids in array order (empty
     * if the array is empty), which MemberListNotifyConverter combines with myId.
     */
    private static SystemMessage decodeUnmuteUser(String bundle, long myId) throws BankJsonException {
        return MemberListNotifyConverter.createMemberListModelFromEvent(UserIdListCodec.decode((bundle)), myId);
    }

    /**
     * UserIdCodec reads a single "user_id" into a TransferGroupOwnerEvent, which
     * LeadingMemberConverter combines with myId.
     */
    private static SystemMessage decodeTransferOwner(String bundle, long myId) throws BankJsonException {
        return LeadingMemberConverter.createLeadingMemberModelFromEvent(UserIdCodec.decode((bundle)), myId);
    }

    /**
     * Adding a super admin uses AddSuperAdminCodec and ChatMemberConverter, with myId passed
     * through.
     */
    private static SystemMessage decodeAddSuperAdmin(String bundle, long myId) throws BankJsonException {
        return ChatMemberConverter.toChatMemberModelFromIds(AddSuperAdminCodec.decode((bundle)), myId);
    }

    /**
     * Cancelling a super admin mirrors the add path, using CancelSuperAdminCodec and
     * RoomMemberConverter.
     */
    private static SystemMessage decodeCancelSuperAdmin(String bundle, long myId) throws BankJsonException {
        return RoomMemberConverter.toRoomMemberModelFromIds(CancelSuperAdminCodec.decode((bundle)), myId);
    }

    /**
     * Turning on anonymous chat reads "msuid" through MsuidRefCodec into a
     * TurnOnAnonymousChatEvent and converts it with GroupSuperAdminNotifyConverter.
     */
    private static SystemMessage decodeTurnOnAnonymousChat(String bundle, long myId) throws BankJsonException {
        return GroupSuperAdminNotifyConverter.createTurnOnAnonymousChatModelFromEvent(MsuidRefCodec.decode((bundle)), myId);
    }

    /**
     * The turn-off counterpart uses MsuidCodec, which reads the same "msuid" key into a
     * TurnOffAnonymousChatEvent, and converts it with GroupAdminNotifyConverter.
     */
    private static SystemMessage decodeTurnOffAnonymousChat(String bundle, long myId) throws BankJsonException {
        return GroupAdminNotifyConverter.createTurnOffAnonymousChatModelFromEvent(MsuidCodec.decode((bundle)), myId);
    }

    /**
     * Changes to a discussion group's expire date are decoded by ModifyDiscussExpireCodec; no myId
     * is needed.
     */
    private static SystemMessage decodeDiscussExpireModified(String bundle) throws BankJsonException {
        return ExpireDateNotifyConverter.createExpireDateModelFromEvent(ModifyDiscussExpireCodec.decode((bundle)));
    }

    /**
     * The near-expiry notice is decoded by NearlyDiscussExpireCodec and becomes a single-target
     * model, again without myId.
     */
    private static SystemMessage decodeDiscussExpireNearly(String bundle) throws BankJsonException {
        return SingleTargetNotifyConverter.createNearlyExpireDateModelFromEvent(NearlyDiscussExpireCodec.decode((bundle)));
    }

    /**
     * Stranger joins are decoded by StrangerJoinCodec and converted through StrangerJoinConverter
     * with myId.
     */
    private static SystemMessage decodeStrangerJoin(String bundle, long myId) throws BankJsonException {
        return StrangerJoinConverter.createStrangerJoinModelFromEvent(StrangerJoinCodec.decode((bundle)), myId);
    }

    /**
     * This is the only helper that passes the resolved type on: MessageUidCodec receives it with
     * the string, and CallModelConverter converts the result for all three types that share this
     * path.
     */
    private static SystemMessage decodeWithType(String bundle, SystemMessageType type) throws BankJsonException {
        return CallModelConverter.fromCallEntity(MessageUidCodec.decode(bundle, type));
    }

    /**
     * Avatar deletion is decoded by DeleteGroupAvatarCodec and converted through
     * ChatTypeConverter, without myId.
     */
    private static SystemMessage decodeAvatarDeleted(String bundle) throws BankJsonException {
        return ChatTypeConverter.toUserDeleteGroupAvatarModelFromEntity(DeleteGroupAvatarCodec.decode(bundle));
    }

    /**
     * Avatar edits are decoded by EditGroupAvatarCodec and converted through
     * GroupSettingConverter, also without myId.
     */
    private static SystemMessage decodeAvatarEdited(String bundle) throws BankJsonException {
        return GroupSettingConverter.fromUserEditGroupAvatarEntity(EditGroupAvatarCodec.decode(bundle));
    }

    /**
     * Name deletion is decoded by DeleteGroupNameCodec and converted through GroupModeConverter;
     * like the two avatar helpers, it takes no myId.
     */
    private static SystemMessage decodeGroupNameDeleted(String bundle) throws BankJsonException {
        return GroupModeConverter.toUserDeleteGroupNameModelFromEntity(DeleteGroupNameCodec.decode(bundle));
    }
}
