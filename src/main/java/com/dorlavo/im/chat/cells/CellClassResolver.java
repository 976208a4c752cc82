/*
 * Maps each chat message to the Class of the cell that renders it. A lookup table, filled once by
 * the constructor, keys cell classes by enum names joined together: item type, then content type,
 * then predefined type. resolveCellClass applies three rule-based overrides before using the
 * table. Content that AppUtils reports as disabled goes to the tips cell, the two vibrate kinds go
 * to vibration cells chosen by direction, and audio-chat content is split by chat kind and sender.
 * Everything else goes to buildKey, which returns the most specific registered key; if not even
 * the bare item type is registered, the result is null.
 */
package com.dorlavo.im.chat.cells;

import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.content.PredefinedContent.PredefinedType;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.cells.unread.UnreadLineCell;
import com.dorlavo.im.chat.cells.base.GroupAnnouncementCell;
import com.dorlavo.im.chat.cells.base.GroupChatFromGroupInviteCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveAudioFileCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveBotCardCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveCardCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveFileCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveGifCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveImageCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveInnerGameCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveLinkMessageCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveLocationCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveMediaOrderCell;
import com.dorlavo.im.chat.cells.base.GroupReceivePokeCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveRedPacketCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveSoundCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveStickerCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveTextCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveVibrationCell;
import com.dorlavo.im.chat.cells.base.GroupReceiveVideoCell;
import com.dorlavo.im.chat.cells.group.send.GroupChatToGroupInviteCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendAnnouncementCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendAudioFileCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendBotCardCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendCardCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendFileCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendGifCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendImageCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendLinkMessageCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendLocationCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendMediaOrderCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendPokeCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendRedPacketNewCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendShareInnerGameCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendSoundCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendStickerCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendTextCell;
import com.dorlavo.im.chat.cells.group.send.GroupSendVideoCell;
import com.dorlavo.im.chat.cells.group.send.SendVibrationCell;
import com.dorlavo.im.chat.cells.notice.AudioMessageCell;
import com.dorlavo.im.chat.cells.notice.CreateExpireTimeCell;
import com.dorlavo.im.chat.cells.notice.DateCell;
import com.dorlavo.im.chat.cells.notice.GroupTipsCell;
import com.dorlavo.im.chat.cells.notice.InviteUnregisterCell;
import com.dorlavo.im.chat.cells.notice.ModifyExpireCell;
import com.dorlavo.im.chat.cells.notice.ReachExpireCell;
import com.dorlavo.im.chat.cells.notice.ReachMaxExpireCell;
import com.dorlavo.im.chat.cells.notice.RevokeByMyselfCell;
import com.dorlavo.im.chat.cells.receive.ReceiveAudioCell;
import com.dorlavo.im.chat.cells.bubble.AudioCallCell;
import com.dorlavo.im.chat.cells.rows.AddStrangerRow;
import com.dorlavo.im.chat.cells.rows.BotWelcomeRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalAudioFileRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalBotCardRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalCardRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalFileRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalGifRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalImageRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalLinkRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalLocationRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalMediaOrderRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalPokeRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalRedPacketNewRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalShareGameRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalSoundRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalStickerRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalTextRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalTransferRow;
import com.dorlavo.im.chat.cells.personal.receive.PersonalVibrationCell;
import com.dorlavo.im.chat.cells.personal.receive.PersonalVideoCell;
import com.dorlavo.im.chat.cells.personal.receive.PersonalWalletNotifyCell;
import com.dorlavo.im.chat.cells.personal.receive.PrivateGroupInviteRow;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendAudioFileCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendBotCardCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendCardCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendFileCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendGifCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendImageCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendInnerGameCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendLinkCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendLocationCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendMediaOrderCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendRedPacketCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendTextCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendTransferCreateCell;
import com.dorlavo.im.chat.cells.personalsend.PersonalSendVideoCell;
import com.dorlavo.im.chat.cells.personalsend.PokeCell;
import com.dorlavo.im.chat.cells.personalsend.PrivateToGroupInviteCell;
import com.dorlavo.im.chat.cells.personalsend.SecuredSendVideoCell;
import com.dorlavo.im.chat.cells.personalsend.SoundCell;
import com.dorlavo.im.chat.cells.personalsend.StickerCell;
import com.dorlavo.im.chat.cells.personalsend.VibrationCell;
import com.dorlavo.im.chat.cells.secured.SecuredGifSendCell;
import com.dorlavo.im.chat.cells.secured.SecuredImageSendCell;
import com.dorlavo.im.chat.cells.secured.SecuredSoundSendCell;
import com.dorlavo.im.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import static com.dorlavo.im.chat.ChatItemType.*;

/**
 * 聊天 Cell 类解析器
 * 根据 ChatMessage 属性组合解析对应的 Cell Class
 */
final class CellClassResolver {

    /**
     * Cell classes keyed by enum names joined with no separator, such as "MESSAGE_TOIMAGE" for an
     * image sent in a private chat. Only registerAllCells writes to it, and only from the
     * constructor; the resolve methods only read it, so a key not added there can never match
     * later.
     */
    private final Map<String, Class<?>> classByKey = new HashMap<>();

    /**
     * The table must be complete before any resolve call, because buildKey probes it with
     * isKeyRegistered to choose among its fallback keys.
     */
    CellClassResolver() {
        registerAllCells();
    }

    /**
     * 解析消息对应的 Cell Class
     */
    Class<?> resolveCellClass(ChatMessage chatMessage) {
        // This check runs first, so content flagged by AppUtils.isFeatureDisabledForContent always
        // renders as a tips cell. That holds even for vibrate or audio-chat messages that the
        // later branches would otherwise take.
        if (hasSpecialContent(chatMessage)) {
            return GroupTipsCell.class;
        }

        // Vibrate messages are recognised by getTypeInfo rather than by content type. This test
        // comes before the audio-chat branch, so a vibrate message is routed by its item type
        // whatever its content.
        if (isVibrateMessage(chatMessage)) {
            return resolveByMessageType(chatMessage);
        }

        // Audio-chat cells depend on the chat kind and on who sent the message, which the key
        // table cannot express, so this branch bypasses the table.
        if (chatMessage.getContentType() == ContentType.AUDIO_CHAT) {
            return resolveAudioChatCell(chatMessage);
        }

        // All remaining messages use the key table. The result is null when no candidate, not even
        // the bare item-type key, is registered.
        String key = buildKey(chatMessage);
        return classByKey.get(key);
    }

    /**
     * HashMap.put replaces any existing value, so registering the same key twice keeps only the
     * later class.
     */
    private void register(String key, Class<?> cellClass) {
        classByKey.put(key, cellClass);
    }

    /**
     * 构建 Key, 依次尝试已注册的组合:
     *   1. type + contentType + predefinedType
     *   2. type + viewType
     *   3. type + viewType + 当前用户 id
     *   4. type + systemMessageType
     *   5. systemMessageType
     *   6. type + contentType
     *   7. type
     */
    private String buildKey(ChatMessage cm) {
        // Candidate 1 is the most specific key. For example, a MESSAGE_GROUP_TO item with content
        // PREDEFINED and predefined type POKE gives "MESSAGE_GROUP_TOPREDEFINEDPOKE", which is
        // registered for GroupSendPokeCell.
        String key = cm.getItemType().name();

        if (cm.getContentType() != null) {
            key += cm.getContentType().name();
        }
        // UNKNOWN is skipped along with null. A message with predefined type UNKNOWN therefore
        // still forms a plain type+content key such as "MESSAGE_TOTEXT".
        if (cm.getPredefinedType() != null && cm.getPredefinedType() != PredefinedType.UNKNOWN) {
            key += cm.getPredefinedType().name();
        }

        // Each fallback below is tried only when the previous candidate is absent from the table,
        // so the first registered candidate wins.
        if (!isKeyRegistered(key)) {
            // A null recommend type adds nothing, so this candidate becomes the bare item type and
            // ends the search whenever that type is registered. For example, a MESSAGE_FROM text
            // message misses "MESSAGE_FROMTEXT", then matches "MESSAGE_FROM" here and gets
            // PersonalTextRow. Likewise, a MESSAGE_GROUP_FROM message with a predefined type other
            // than POKE lands on GroupReceiveTextCell.
            key = cm.getItemType().name() + (cm.getRecommendType() != null ? cm.getRecommendType().name() : "");

            if (!isKeyRegistered(key)) {
                // Appends the current user id from ChatHistoryStore in its string form, so a key
                // built this way can match only for the user currently stored there.
                key = cm.getItemType().name() + (cm.getRecommendType() != null ? cm.getRecommendType().name() : "") + ChatHistoryStore.getInstance().getUserId();

                if (!isKeyRegistered(key)) {
                    // Pairs the item type with the system message type; a null system type again
                    // reduces this candidate to the bare item type.
                    key = cm.getItemType().name() + (cm.getSystemMessageType() != null ? cm.getSystemMessageType().name() : "");

                    if (!isKeyRegistered(key)) {
                        // Uses the system message type alone, ignoring the item type. A null
                        // system type leaves an empty candidate here.
                        key = cm.getSystemMessageType() != null ? cm.getSystemMessageType().name() : "";

                        if (!isKeyRegistered(key)) {
                            // Type plus content without the predefined suffix. This differs from
                            // candidate 1 only when a predefined type was appended there.
                            key = cm.getItemType().name() + (cm.getContentType() != null ? cm.getContentType().name() : "");

                            if (!isKeyRegistered(key)) {
                                // Last resort: this key is returned even if it is unregistered,
                                // and the caller's map lookup then yields null.
                                key = cm.getItemType().name();
                            }
                        }
                    }
                }
            }
        }
        // Keys carry no separator, so two different combinations produce the same key whenever
        // their joined names coincide. The key helpers at the end of the class build their strings
        // in this same format.
        return key;
    }

    /**
     * Chooses a vibration cell by direction and chat kind for the two vibrate kinds. Item types
     * not listed, such as MESSAGE_SECURED_TO and MESSAGE_SECURED_FROM, fall through to the
     * ordinary key lookup and get whatever cell their content would normally select.
     */
    private Class resolveByMessageType(ChatMessage chatMessage) {
        switch (chatMessage.getItemType()) {
            case MESSAGE_GROUP_TO:
                return SendVibrationCell.class;
            case MESSAGE_TO:
                return VibrationCell.class;
            case MESSAGE_GROUP_FROM:
                return GroupReceiveVibrationCell.class;
            case MESSAGE_FROM:
                return PersonalVibrationCell.class;
            default:
                String key = buildKey(chatMessage);
                return classByKey.get(key);
        }
    }

    /**
     * Splits audio-chat messages three ways. Group messages show AudioMessageCell. In a private
     * chat, the sender is compared with the user id from ChatHistoryStore: a match selects
     * AudioCallCell, and any other sender selects ReceiveAudioCell.
     */
    private Class resolveAudioChatCell(ChatMessage chatMessage) {
        // Either the per-message group flag or the GROUP_CHAT chat type is enough, so a group
        // audio chat never reaches the sender comparison.
        if (chatMessage.isGroupMessage() || chatMessage.getChatType() == ChatType.GROUP_CHAT) {
            return AudioMessageCell.class;
        }
        if (chatMessage.getSenderUid() == ChatHistoryStore.getInstance().getUserId()) {
            return AudioCallCell.class;
        } else {
            return ReceiveAudioCell.class;
        }
    }

    /**
     * Membership test that buildKey uses to step through its candidates; it reads only the table
     * filled at construction.
     */
    private boolean isKeyRegistered(String key) {
        return classByKey.containsKey(key);
    }

    /**
     * Only these two VibrateType values count; any other value, including null, leaves the message
     * to the later branches.
     */
    private boolean isVibrateMessage(ChatMessage chatMessage) {
        VibrateType vibrateType = chatMessage.getTypeInfo();
        return vibrateType == VibrateType.GROUP_OWNER_VIBRATE_MEMBERS
                || vibrateType == VibrateType.USER_VIBRATE_USER;
    }

    /**
     * Returns false without consulting AppUtils when the message or its content type is null.
     */
    private boolean hasSpecialContent(ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getContentType() == null) {
            return false;
        }
        return AppUtils.isFeatureDisabledForContent(chatMessage.getContentType());
    }

    /**
     * Each key below is registered once, so the order of these calls does not change any lookup.
     * Each bare item-type entry, such as keyOfType(MESSAGE_FROM), is where content types not
     * listed for that direction end up through buildKey's fallbacks.
     */
    private void registerAllCells() {
        // 私聊接收
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.STICKER), PersonalStickerRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.SOUND), PersonalSoundRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.IMAGE), PersonalImageRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.LOCATION), PersonalLocationRow.class);
        register(keyOfTypeContentExtra(MESSAGE_FROM, ContentType.PREDEFINED, PredefinedType.POKE), PersonalPokeRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.PERSONAL_CARD), PersonalCardRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.GROUP_CARD), PrivateGroupInviteRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.VIDEO), PersonalVideoCell.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.GIF), PersonalGifRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.FILE), PersonalFileRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.AUDIO_FILE), PersonalAudioFileRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.BOT_USER_CARD), PersonalBotCardRow.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.LINK), PersonalLinkRow.class);
        // WALLET_NOTIFY is registered only for plain private receive. A secured received message
        // with this content has no entry of its own and goes through buildKey's fallbacks instead.
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.WALLET_NOTIFY), PersonalWalletNotifyCell.class);
        // Private received messages whose content has no entry above, text included, resolve to
        // this bare-type key and render as PersonalTextRow.
        register(keyOfType(MESSAGE_FROM), PersonalTextRow.class);

        // 私聊加密接收
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.STICKER), PersonalStickerRow.class);
        // Secured receive reuses the plain private-receive classes for each content type listed,
        // with TRANSFER_CREATE registered at the end of this group.
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.SOUND), PersonalSoundRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.IMAGE), PersonalImageRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.LOCATION), PersonalLocationRow.class);
        register(keyOfTypeContentExtra(MESSAGE_SECURED_FROM, ContentType.PREDEFINED, PredefinedType.POKE), PersonalPokeRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.PERSONAL_CARD), PersonalCardRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.GROUP_CARD), PrivateGroupInviteRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.VIDEO), PersonalVideoCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.GIF), PersonalGifRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.FILE), PersonalFileRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.AUDIO_FILE), PersonalAudioFileRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.BOT_USER_CARD), PersonalBotCardRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.LINK), PersonalLinkRow.class);
        register(keyOfType(MESSAGE_SECURED_FROM), PersonalTextRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.TRANSFER_CREATE), PersonalTransferRow.class);

        // 群聊接收
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.STICKER), GroupReceiveStickerCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.SOUND), GroupReceiveSoundCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.IMAGE), GroupReceiveImageCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.LOCATION), GroupReceiveLocationCell.class);
        register(keyOfTypeContentExtra(MESSAGE_GROUP_FROM, ContentType.PREDEFINED, PredefinedType.POKE), GroupReceivePokeCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.PERSONAL_CARD), GroupReceiveCardCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.GROUP_CARD), GroupChatFromGroupInviteCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.VIDEO), GroupReceiveVideoCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.GIF), GroupReceiveGifCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.FILE), GroupReceiveFileCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.AUDIO_FILE), GroupReceiveAudioFileCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.BOT_USER_CARD), GroupReceiveBotCardCell.class);
        // Group receive has no TEXT entry; text and any other unlisted content reach
        // GroupReceiveTextCell through this bare-type key.
        register(keyOfType(MESSAGE_GROUP_FROM), GroupReceiveTextCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.LINK), GroupReceiveLinkMessageCell.class);

        // 提示 / Tips (MESSAGE_GROUP_TIPS 和 MESSAGE_TIPS 共用同一个 Cell class)
        register(keyOfType(MESSAGE_GROUP_TIPS), GroupTipsCell.class);
        register(keyOfType(MESSAGE_TIPS), GroupTipsCell.class);

        // 群过期时间提醒 / Discuss Group Expire Time
        register(keyOfType(CREATE_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY), CreateExpireTimeCell.class);
        register(keyOfType(MODIFY_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY), ModifyExpireCell.class);
        register(keyOfType(REACH_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY), ReachExpireCell.class);
        register(keyOfType(REACH_DISCUSS_GROUP_EXPIRE_MAX_TIME_NOTIFY), ReachMaxExpireCell.class);

        // 私聊发送消息
        register(keyOfTypeContent(MESSAGE_TO, ContentType.VIDEO), PersonalSendVideoCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.TEXT), PersonalSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.IMAGE), PersonalSendImageCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.LOCATION), PersonalSendLocationCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.SOUND), SoundCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.STICKER), StickerCell.class);
        register(keyOfTypeContentExtra(MESSAGE_TO, ContentType.PREDEFINED, PredefinedType.POKE), PokeCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.PERSONAL_CARD), PersonalSendCardCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.GROUP_CARD), PrivateToGroupInviteCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.FILE), PersonalSendFileCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.AUDIO_FILE), PersonalSendAudioFileCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.GIF), PersonalSendGifCell.class);
        // UNKNOWN content is matched explicitly and gets the same class as TEXT and as the bare
        // MESSAGE_TO entry below, so explicit and fallback resolution agree.
        register(keyOfTypeContent(MESSAGE_TO, ContentType.UNKNOWN), PersonalSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.BOT_USER_CARD), PersonalSendBotCardCell.class);
        register(keyOfType(MESSAGE_TO), PersonalSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_TO, ContentType.LINK), PersonalSendLinkCell.class);

        // 加密发送消息
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.VIDEO), SecuredSendVideoCell.class);
        // Secured sending has its own cells only for video, image, sound and GIF; the other
        // content types share the plain private-send classes.
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.IMAGE), SecuredImageSendCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.SOUND), SecuredSoundSendCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.TEXT), PersonalSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.LOCATION), PersonalSendLocationCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.STICKER), StickerCell.class);
        register(keyOfTypeContentExtra(MESSAGE_SECURED_TO, ContentType.PREDEFINED, PredefinedType.POKE), PokeCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.PERSONAL_CARD), PersonalSendCardCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.GROUP_CARD), PrivateToGroupInviteCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.FILE), PersonalSendFileCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.AUDIO_FILE), PersonalSendAudioFileCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.GIF), SecuredGifSendCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.UNKNOWN), PersonalSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.BOT_USER_CARD), PersonalSendBotCardCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.LINK), PersonalSendLinkCell.class);
        register(keyOfType(MESSAGE_SECURED_TO), PersonalSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.TRANSFER_CREATE), PersonalSendTransferCreateCell.class);

        // 特殊项 / Special Items
        register(keyOfType(ADD_STRANGER), AddStrangerRow.class);
        // These rows are keyed by item type alone. Once the type+content candidate misses, any
        // content they carry is ignored and the bare type selects the row.
        register(keyOfType(DATE), DateCell.class);
        register(keyOfType(MESSAGE_INVITE_UNREGISTER_USER), InviteUnregisterCell.class);
        register(keyOfType(BOT_WELCOME), BotWelcomeRow.class);

        // 群聊发送消息
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.VIDEO), GroupSendVideoCell.class);
        // As in private sending, TEXT, UNKNOWN and the bare MESSAGE_GROUP_TO key all select
        // GroupSendTextCell.
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.TEXT), GroupSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.IMAGE), GroupSendImageCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.LOCATION), GroupSendLocationCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.SOUND), GroupSendSoundCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.STICKER), GroupSendStickerCell.class);
        register(keyOfTypeContentExtra(MESSAGE_GROUP_TO, ContentType.PREDEFINED, PredefinedType.POKE), GroupSendPokeCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.PERSONAL_CARD), GroupSendCardCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.GROUP_CARD), GroupChatToGroupInviteCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.UNKNOWN), GroupSendTextCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.FILE), GroupSendFileCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.AUDIO_FILE), GroupSendAudioFileCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.GIF), GroupSendGifCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.BOT_USER_CARD), GroupSendBotCardCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.LINK), GroupSendLinkMessageCell.class);
        register(keyOfType(MESSAGE_GROUP_TO), GroupSendTextCell.class);

        // 特殊项 / Special Items
        register(keyOfType(MESSAGE_UNREAD), UnreadLineCell.class);

        // 转账消息
        register(keyOfTypeContent(MESSAGE_TO, ContentType.TRANSFER_CREATE), PersonalSendTransferCreateCell.class);
        // Transfers are registered only for private chats, plain and secured, in both directions.
        // Group messages with this content use the group fallbacks.
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.TRANSFER_CREATE), PersonalTransferRow.class);

        // 红包消息
        register(keyOfTypeContent(MESSAGE_TO, ContentType.RED_PACKET), PersonalSendRedPacketCell.class);
        // Red packets are registered for plain private and group chats in both directions; the
        // secured item types have no red-packet entry here.
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.RED_PACKET), GroupSendRedPacketNewCell.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.RED_PACKET), PersonalRedPacketNewRow.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.RED_PACKET), GroupReceiveRedPacketCell.class);

        // 分享游戏消息
        register(keyOfTypeContent(MESSAGE_TO, ContentType.SHARE_INNER_GAME), PersonalSendInnerGameCell.class);
        // Shared games are registered for all six message directions, and secured chats reuse the
        // plain private send and receive cells.
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.SHARE_INNER_GAME), GroupSendShareInnerGameCell.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.SHARE_INNER_GAME), PersonalShareGameRow.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.SHARE_INNER_GAME), GroupReceiveInnerGameCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.SHARE_INNER_GAME), PersonalSendInnerGameCell.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.SHARE_INNER_GAME), PersonalShareGameRow.class);

        // 媒体订单消息
        register(keyOfTypeContent(MESSAGE_TO, ContentType.MEDIA_ORDER), PersonalSendMediaOrderCell.class);
        // Secured chats reuse the plain private media-order cells for both sending and receiving.
        register(keyOfTypeContent(MESSAGE_SECURED_TO, ContentType.MEDIA_ORDER), PersonalSendMediaOrderCell.class);
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.MEDIA_ORDER), GroupSendMediaOrderCell.class);
        register(keyOfTypeContent(MESSAGE_FROM, ContentType.MEDIA_ORDER), PersonalMediaOrderRow.class);
        register(keyOfTypeContent(MESSAGE_SECURED_FROM, ContentType.MEDIA_ORDER), PersonalMediaOrderRow.class);
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.MEDIA_ORDER), GroupReceiveMediaOrderCell.class);

        // 群公告
        register(keyOfTypeContent(MESSAGE_GROUP_TO, ContentType.GROUP_ANNOUNCEMENT), GroupSendAnnouncementCell.class);
        // Announcements are registered only for group chats; in a private chat this content goes
        // through the private fallbacks.
        register(keyOfTypeContent(MESSAGE_GROUP_FROM, ContentType.GROUP_ANNOUNCEMENT), GroupAnnouncementCell.class);

        // 撤回消息
        register(keyOfType(REVOKE_BY_MYSELF), RevokeByMyselfCell.class);
    }

    // ==================== Key 构建辅助方法 ====================

    private String keyOfType(ChatItemType type) {
        // The helpers must build exactly the strings that buildKey produces: enum name() values
        // joined with no separator.
        return type.name();
    }

    private String keyOfTypeContent(ChatItemType type, ContentType content) {
        // For example, MESSAGE_TO with IMAGE gives "MESSAGE_TOIMAGE", the same string candidate 1
        // builds when no predefined type is appended.
        return type.name() + content.name();
    }

    private String keyOfTypeContentExtra(ChatItemType type, ContentType content, PredefinedType extra) {
        // buildKey appends the predefined name only when it is neither null nor UNKNOWN, so a key
        // registered here with UNKNOWN as the extra would never be produced by a lookup.
        return type.name() + content.name() + extra.name();
    }
}
