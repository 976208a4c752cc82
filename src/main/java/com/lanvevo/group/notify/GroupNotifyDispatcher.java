/*
 * Turns a notice event into the JSON payload for its system message. The only public method,
 * toPayload, switches on the event's type, casts the event to the class that type implies, and
 * passes it to one private helper. Each helper calls the static encode of a codec class, either in
 * this package or RevokeMessageCodec. Nothing here holds state between calls, and each shown codec
 * builds a new object per call. Types with no case get an empty object.
 */
package com.lanvevo.group.notify;

import com.lanvevo.chat.secret.data.chat.record.event.ChatOptions;
import com.lanvevo.chat.secret.data.chat.record.event.notice.DisabledSelfDestruct;
import com.lanvevo.chat.secret.data.chat.record.event.notice.EnabledSelfDestruct;
import com.lanvevo.chat.secret.data.chat.record.event.notice.ScreenshotNotice;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.corefeatures.notice.event.AddGroupAdminEvent;
import com.alsara.corefeatures.notice.event.AddGroupSuperAdminEvent;
import com.alsara.corefeatures.notice.event.BecameContactEvent;
import com.alsara.corefeatures.notice.event.CancelGroupAdminEvent;
import com.alsara.corefeatures.notice.event.CancelGroupSuperAdminEvent;
import com.alsara.corefeatures.notice.event.ContactRegisteredEvent;
import com.alsara.corefeatures.notice.event.DialogistAccountClosedEvent;
import com.alsara.corefeatures.notice.event.DisableMemberAudioChatEvent;
import com.alsara.corefeatures.notice.event.EnableMemberAudioChatEvent;
import com.alsara.corefeatures.notice.event.GenericNoticeEvent;
import com.alsara.corefeatures.notice.event.GroupMemberCeilingIncreasedEvent;
import com.alsara.corefeatures.notice.event.GroupNameChangedEvent;
import com.alsara.corefeatures.notice.event.JoinGroupEvent;
import com.alsara.corefeatures.notice.event.MemberKickedOutEvent;
import com.alsara.corefeatures.notice.event.ModifyDiscussExpireDateEvent;
import com.alsara.corefeatures.notice.event.MuteGroupEvent;
import com.alsara.corefeatures.notice.event.MuteUsersEvent;
import com.alsara.corefeatures.notice.event.NearlyDiscussExpireDateEvent;
import com.alsara.corefeatures.notice.event.NoticeEvent;
import com.alsara.corefeatures.notice.event.QuitGroupEvent;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;
import com.alsara.corefeatures.notice.event.StrangerJoinEvent;
import com.alsara.corefeatures.notice.event.TransferGroupOwnerEvent;
import com.alsara.corefeatures.notice.event.TurnOffAnonymousChatEvent;
import com.alsara.corefeatures.notice.event.TurnOnAnonymousChatEvent;
import com.alsara.corefeatures.notice.event.UnmuteGroupEvent;
import com.alsara.corefeatures.notice.event.UnmuteUsersEvent;
import com.alsara.corefeatures.notice.event.UserDeclinedJoinEvent;
import com.alsara.corefeatures.notice.event.UserDeleteGroupAvatarEvent;
import com.alsara.corefeatures.notice.event.UserDeleteGroupNameEvent;
import com.alsara.corefeatures.notice.event.UserEditGroupAvatarEvent;
import com.alsara.lib.behind.client.bundle.CodecBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The newObject call in the default branch comes from CodecBase, which this class extends.
 */
public final class GroupNotifyDispatcher extends CodecBase {

    /**
     * The notice must be non-null and of the class its type implies, or the cast throws
     * ClassCastException. For example, a notice whose type is QUIT_GROUP goes to encodeQuitGroup
     * and then to QuitGroupCodec.encode, which yields user_list, tp and rmgtp. Adding a new notice
     * type needs a case here, or it falls into the default branch.
     */
    public static JsonObject toPayload(NoticeEvent notice) {
        // Because payload is final, the compiler checks that each branch assigns it exactly once.
        // A case that forgets to assign it fails to compile, and so does a missing break that
        // would fall into a second assignment.
        final JsonObject payload;

        // getType returns an enum, so a null type makes this switch throw NullPointerException.
        switch (notice.getType()) {
            case JOIN_GROUP:
                payload = encodeJoinGroup((JoinGroupEvent)notice);
                break;
            case INVITE_JOIN_GROUP:
                // This case casts to ChatOptions rather than to an event class, so any notice
                // carrying INVITE_JOIN_GROUP must be a ChatOptions instance.
                payload = encodeInviteJoin((ChatOptions)notice);
                break;
            case TRANSFER_GROUP_OWNER:
                payload = encodeTransferOwner((TransferGroupOwnerEvent)notice);
                break;
            // Three types share one helper, and each must be a GenericNoticeEvent. The codec
            // receives only the notice, so anything that tells the three apart in the payload has
            // to come from the notice itself.
            case JOIN_GROUP_FROM_REQUEST:
            case TURN_OFF_ANONYMOUS_CHAT:
            case TURN_ON_ANONYMOUS_CHAT:
                payload = encodeAnonymousChatFlag((GenericNoticeEvent)notice);
                break;
            // The TURN_ON_TO_ALLOW and TURN_OFF_TO_ALLOW types are separate from the two types
            // above. Each has its own event class and its own codec: MsuidRefCodec for on and
            // MsuidCodec for off.
            case TURN_ON_TO_ALLOW_ANONYMOUS_CHAT:
                payload = encodeTurnOnAnonymousChat((TurnOnAnonymousChatEvent)notice);
                break;
            case TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT:
                payload = encodeTurnOffAnonymousChat((TurnOffAnonymousChatEvent)notice);
                break;
            case QUIT_GROUP:
                payload = encodeQuitGroup((QuitGroupEvent)notice);
                break;
            case GROUP_NAME_CHANGED:
                payload = encodeGroupNameChanged((GroupNameChangedEvent)notice);
                break;
            case USER_DELETE_GROUP_NAME:
                payload = encodeDeleteGroupName((UserDeleteGroupNameEvent) notice);
                break;
            case MEMBER_KICKED_OUT_OF_GROUP:
                payload = encodeMemberKickedOut((MemberKickedOutEvent)notice);
                break;
            case SCREENSHOT_TAKEN:
                payload = encodeScreenshotTaken((ScreenshotNotice)notice);
                break;
            case CONTACT_REGISTERED:
                payload = encodeContactRegistered((ContactRegisteredEvent)notice);
                break;
            case SELF_DESTRUCT_MODE_ENABLED:
                payload = encodeSelfDestructEnabled((EnabledSelfDestruct)notice);
                break;
            case SELF_DESTRUCT_MODE_DISABLED:
                payload = encodeSelfDestructDisabled((DisabledSelfDestruct)notice);
                break;
            case DIALOGIST_ACCOUNT_CLOSED:
                payload = encodeDialogistClosed((DialogistAccountClosedEvent) notice);
                break;
            case USER_DECLINED_JOIN_GROUP:
                payload = encodeDeclineJoin((UserDeclinedJoinEvent) notice);
                break;
            // Revoke payloads come from RevokeMessageCodec in another package, not from a codec in
            // this one.
            case REVOKE_MESSAGE:
                payload = encodeRevokeMessage((RevokeMessageEvent) notice);
                break;
            case USER_DELETE_GROUP_AVATAR:
                payload = encodeDeleteGroupAvatar((UserDeleteGroupAvatarEvent) notice);
                break;
            case USER_EDIT_GROUP_AVATAR:
                payload = encodeEditGroupAvatar((UserEditGroupAvatarEvent) notice);
                break;
            case ADD_GROUP_ADMIN:
                payload = encodeAddAdmin((AddGroupAdminEvent) notice);
                break;
            case CANCEL_GROUP_ADMIN:
                payload = encodeCancelAdmin((CancelGroupAdminEvent) notice);
                break;
            case ADD_GROUP_SUPER_ADMIN:
                payload = encodeAddSuperAdmin((AddGroupSuperAdminEvent) notice);
                break;
            case CANCEL_GROUP_SUPER_ADMIN:
                payload = encodeCancelSuperAdmin((CancelGroupSuperAdminEvent) notice);
                break;
            case MUTE_GROUP:
                payload = encodeMuteGroup((MuteGroupEvent) notice);
                break;
            case UNMUTE_GROUP:
                payload = encodeUnmuteGroup((UnmuteGroupEvent) notice);
                break;
            case MUTE_USER_IN_GROUP:
                payload = encodeMuteUser((MuteUsersEvent) notice);
                break;
            case UNMUTE_USER_IN_GROUP:
                payload = encodeUnmuteUser((UnmuteUsersEvent) notice);
                break;
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                payload = encodeBecameContact((BecameContactEvent) notice);
                break;

            // This event's helper delegates to MuteCodec.
            case GROUP_MEMBER_COUNT_CEILING_INCREASED:
                payload = encodeMemberCountCeiling((GroupMemberCeilingIncreasedEvent) notice);
                break;

            case ENABLE_GROUP_MEMBER_AUDIO_CHAT:
                payload = encodeEnableAudioChat((EnableMemberAudioChatEvent) notice);
                break;
            case DISABLE_GROUP_MEMBER_AUDIO_CHAT:
                payload = encodeDisableAudioChat((DisableMemberAudioChatEvent) notice);
                break;
            case MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                payload = encodeModifyDiscussExpire((ModifyDiscussExpireDateEvent) notice);
                break;
            case NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY:
                payload = encodeNearlyDiscussExpire((NearlyDiscussExpireDateEvent) notice);
                break;
            case STRANGER_JOIN_NOTIFY:
                payload = encodeStrangerJoin((StrangerJoinEvent) notice);
                break;
            // Any type without a case ends up here and yields an empty object instead of null or
            // an exception. An unhandled type therefore produces an empty payload rather than
            // failing.
            default:
                payload = newObject();
                break;
        }

        return payload;
    }


    /**
     * Sends the ceiling event through MuteCodec. Changing this call changes the stored payload for
     * GROUP_MEMBER_COUNT_CEILING_INCREASED only.
     */
    private static JsonObject encodeMemberCountCeiling(GroupMemberCeilingIncreasedEvent event) {
        return MuteCodec.encode(event);
    }

    private static JsonObject encodeAddAdmin(AddGroupAdminEvent event) {
        return GroupAdminCodec.encode(event);
    }

    private static JsonObject encodeEnableAudioChat(EnableMemberAudioChatEvent notice) {
        return EnableAudioChatCodec.encode(notice);
    }

    private static JsonObject encodeDisableAudioChat(DisableMemberAudioChatEvent notice) {
        return DisableAudioChatCodec.encode(notice);
    }

    /**
     * MuteGroupCodec writes just a tp key, taken from the event's own type.
     */
    private static JsonObject encodeMuteGroup(MuteGroupEvent event) {
        return MuteGroupCodec.encode(event);
    }

    /**
     * Unmuting a group uses TypeOnlyCodec, while muting uses MuteGroupCodec.
     */
    private static JsonObject encodeUnmuteGroup(UnmuteGroupEvent notice) {
        return TypeOnlyCodec.encode(notice);
    }

    private static JsonObject encodeCancelAdmin(CancelGroupAdminEvent event) {
        return CancelAdminCodec.encode(event);
    }

    /**
     * MuteUserCodec writes a user_list of objects holding only user_id, followed by the
     * MUTE_USER_IN_GROUP type value.
     */
    private static JsonObject encodeMuteUser(MuteUsersEvent event) {
        return MuteUserCodec.encode(event);
    }

    private static JsonObject encodeDeleteGroupAvatar(UserDeleteGroupAvatarEvent notice) {
        return DeleteGroupAvatarCodec.encode(notice);
    }

    private static JsonObject encodeEditGroupAvatar(UserEditGroupAvatarEvent notice) {
        return EditGroupAvatarCodec.encode(notice);
    }

    private static JsonObject encodeDeleteGroupName(UserDeleteGroupNameEvent notice) {
        return DeleteGroupNameCodec.encode(notice);
    }

    /**
     * This is the only helper whose codec sits outside this package.
     */
    private static JsonObject encodeRevokeMessage(RevokeMessageEvent revokeMessageEvent) {
        return RevokeMessageCodec.encode(revokeMessageEvent);
    }

    /**
     * A declined join is encoded by GroupUsersCodec.
     */
    private static JsonObject encodeDeclineJoin(UserDeclinedJoinEvent userDeclinedJoinEvent) {
        return GroupUsersCodec.encode(userDeclinedJoinEvent);
    }

    private static JsonObject encodeDialogistClosed(DialogistAccountClosedEvent dialogistAccountClosedEvent) {
        return DialogistClosedCodec.encode(dialogistAccountClosedEvent);
    }

    private static JsonObject encodeInviteJoin(ChatOptions notice) {
        return InviteJoinCodec.encode(notice);
    }

    /**
     * Joining, quitting and kicking each have their own codec. The quit and kick codecs write the
     * same user_list layout plus rmgtp for the group type.
     */
    private static JsonObject encodeJoinGroup(JoinGroupEvent notice) {
        return JoinGroupCodec.encode(notice);
    }

    private static JsonObject encodeQuitGroup(QuitGroupEvent notice) {
        return QuitGroupCodec.encode(notice);
    }

    private static JsonObject encodeGroupNameChanged(GroupNameChangedEvent notice) {
        return GroupNameCodec.encode(notice);
    }

    private static JsonObject encodeMemberKickedOut(MemberKickedOutEvent notice) {
        return MemberKickedOutCodec.encode(notice);
    }

    /**
     * ScreenshotTakenCodec writes only the event's type value under tp.
     */
    private static JsonObject encodeScreenshotTaken(ScreenshotNotice event) {
        return ScreenshotTakenCodec.encode(event);
    }

    private static JsonObject encodeContactRegistered(ContactRegisteredEvent event) {
        return ContactRegisteredCodec.encode(event);
    }

    /**
     * Enabling and disabling self-destruct use different codecs: SdtCodec for enabling and
     * SelfDestructDisabledCodec for disabling. The latter writes only tp.
     */
    private static JsonObject encodeSelfDestructEnabled(EnabledSelfDestruct event) {
        return SdtCodec.encode(event);
    }

    private static JsonObject encodeSelfDestructDisabled(DisabledSelfDestruct event) {
        return SelfDestructDisabledCodec.encode(event);
    }

    /**
     * BecameContactEvent goes through TextUserCodec.
     */
    private static JsonObject encodeBecameContact(BecameContactEvent event) {
        return TextUserCodec.encode(event);
    }

    /**
     * Unmuting users goes through UserIdListCodec, not the MuteUserCodec used for muting them.
     */
    private static JsonObject encodeUnmuteUser(UnmuteUsersEvent notice) {
        return UserIdListCodec.encode(notice);
    }

    /**
     * Owner transfer is encoded by UserIdCodec.
     */
    private static JsonObject encodeTransferOwner(TransferGroupOwnerEvent notice) {
        return UserIdCodec.encode(notice);
    }

    private static JsonObject encodeAddSuperAdmin(AddGroupSuperAdminEvent notice) {
        return AddSuperAdminCodec.encode(notice);
    }

    private static JsonObject encodeCancelSuperAdmin(CancelGroupSuperAdminEvent notice) {
        return CancelSuperAdminCodec.encode(notice);
    }

    private static JsonObject encodeTurnOnAnonymousChat(TurnOnAnonymousChatEvent notice) {
        return MsuidRefCodec.encode(notice);
    }

    private static JsonObject encodeTurnOffAnonymousChat(TurnOffAnonymousChatEvent notice) {
        return MsuidCodec.encode(notice);
    }

    /**
     * This helper serves the three types grouped in one case above, so a change here affects all
     * three payloads.
     */
    private static JsonObject encodeAnonymousChatFlag(GenericNoticeEvent notice) {
        return MessageUidCodec.encode(notice);
    }

    /**
     * ModifyDiscussExpireCodec writes ts, et, isnew and tp.
     */
    private static JsonObject encodeModifyDiscussExpire(ModifyDiscussExpireDateEvent event) {
        return ModifyDiscussExpireCodec.encode(event);
    }

    /**
     * NearlyDiscussExpireCodec writes ts, minutet and tp.
     */
    private static JsonObject encodeNearlyDiscussExpire(NearlyDiscussExpireDateEvent event) {
        return NearlyDiscussExpireCodec.encode(event);
    }

    /**
     * StrangerJoinCodec writes the group id under the uid key, plus tp.
     */
    private static JsonObject encodeStrangerJoin(StrangerJoinEvent event) {
        return StrangerJoinCodec.encode(event);
    }
}
