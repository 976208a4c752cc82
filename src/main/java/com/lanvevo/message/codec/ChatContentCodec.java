package com.lanvevo.message.codec;

import com.lanvevo.framework.data.codec.chat.message.content.card.BotUserCardCodec;
import com.lanvevo.framework.data.codec.chat.message.content.card.PersonalCardCodec;
import com.lanvevo.framework.data.codec.chat.message.content.redpacket.collect.CollectRedPacketCodec;
import com.lanvevo.framework.data.codec.chat.message.content.redpacket.give.GiveRedPacketCodec;
import com.lanvevo.framework.data.codec.chat.message.content.system.SystemContentDecoder;
import com.lanvevo.framework.data.codec.chat.message.content.vibration.VibrationContentCodec;
import com.lanvevo.framework.service.api.chat.group.admin.data.codec.AppSystemContentCodec;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.chat.audio.message.AttachmentCodec;
import com.alsara.corefeatures.chat.audio.message.LinkCardCodec;
import com.alsara.corefeatures.chat.audio.message.LocationCodec;
import com.alsara.corefeatures.chat.audio.message.FormCodec;
import com.alsara.corefeatures.chat.audio.message.ShareCardCodec;
import com.alsara.corefeatures.chat.audio.message.VoiceMessageCodec;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.codec.chat.bundle.message.content.VideoContentCodec;
import com.alsara.corefeatures.codec.chat.bundle.message.content.call.AudioChatCodec;
import com.alsara.corefeatures.codec.chat.bundle.message.content.card.GroupCardCodec;
import com.alsara.corefeatures.codec.chat.bundle.message.content.system.SystemContentCodec;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.message.ChatContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.alsara.corefeatures.model.chat.content.UnknownContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.chat.content.message.card.PersonalCardContent;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderMessageContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketContent;
import com.alsara.corefeatures.model.chat.content.message.redpacket.give.GiveRedPacketContent;
import com.alsara.corefeatures.model.chat.content.message.system.AppSystemContent;
import com.alsara.corefeatures.model.chat.content.message.system.SystemContent;
import com.alsara.corefeatures.model.chat.content.message.vibration.VibrationContent;
import com.alsara.corefeatures.model.context.ChatContext;
import com.alsara.corefeatures.model.wallet.RedPacketCodec;
import com.alsara.corefeatures.model.wallet.TransferCreateCodec;
import com.alsara.corefeatures.model.wallet.WalletNotifyCodec;
import com.alsara.corefeatures.model.wallet.WalletNotifyContent;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatContentCodec {
	/**
	 * Maps the stored type tag to its codec. Only SYSTEM and COLLECT_RED_PACKET need the chat
	 * context and reference id.
	 */
	public static ChatContent decode(ChatContent.ContentType type, String json, ChatContext context, long referenceId)
			throws BankJsonException {
		ChatContent content;
		switch (type) {
			case TEXT:
				content = RichMessageCodec.decode(json);
				break;
			case IMAGE:
				content = ImageContentCodec.decode(json);
				break;
			case SOUND:
				content = VoiceMessageCodec.decode(json);
				break;
			case LOCATION:
				content = LocationCodec.decode(json);
				break;
			case SYSTEM:
				content = SystemContentDecoder.decode(json, context, referenceId);
				break;
			case VIBRATION:
				content = VibrationContentCodec.decode(json);
				break;
			case STICKER:
				content = StickerContentCodec.decode(json);
				break;
			case PREDEFINED:
				content = PredefinedContentCodec.decode(json);
				break;
			case PERSONAL_CARD:
				content = PersonalCardCodec.decode(json);
				break;
			case GROUP_CARD:
				content = GroupCardCodec.decode(json);
				break;
			case VIDEO:
				content = VideoContentCodec.decode(json);
				break;
			case AUDIO_CHAT:
				content = AudioChatCodec.decode(json);
				break;
			case FILE:
				content = FileContentCodec.decodeFile(json);
				break;
			case AUDIO_FILE:
				content = MessageCodec.decode(json);
				break;
			case GIF:
				content = GifContentCodec.decodeGif(json);
				break;
			case GIVE_RED_PACKET:
				content = GiveRedPacketCodec.decode(json);
				break;
			case COLLECT_RED_PACKET:
				content = CollectRedPacketCodec.decode(context, referenceId, json);
				break;
			case BOT_USER_CARD:
				content = BotUserCardCodec.decode(json);
				break;
			case LINK:
				content = LinkCardCodec.decode(json);
				break;
			case WALLET_NOTIFY:
				content = WalletNotifyCodec.decode(json);
				break;
			case TRANSFER_CREATE:
				content = TransferCreateCodec.decode(json);
				break;
			case RED_PACKET:
				content = RedPacketCodec.decode(json);
				break;
			case SHARE_INNER_GAME:
				content = ShareCardCodec.decode(json);
				break;
			case GROUP_ANNOUNCEMENT:
				content = AttachmentCodec.decode(json);
				break;
			case MEDIA_ORDER:
				content = FormCodec.decode(json);
				break;
			// Unknown types keep their raw text in UnknownContent rather than throwing, so one
			// unknown type does not stop decoding.
			default:
				content = new UnknownContent(json);
				break;
		}
		return content;
	}

	/**
	 * Dispatches on the content's own type tag, and each cast assumes the tag matches the runtime
	 * class; a mismatch throws ClassCastException.
	 */
	public static JsonObject encode(ChatContext context, ChatContent content) {
		// Types with no case, including AUDIO_CHAT, which decode does handle, fall through and
		// return this empty bundle.
		JsonObject bundle = ModelFactory.newBundle();
		switch (content.getContentType()) {
			case TEXT:
				bundle = encode((TextContent) content);
				break;
			case IMAGE:
				bundle = encode((ImageContent) content);
				break;
			case SOUND:
				bundle = encode((SoundContent) content);
				break;
			case LOCATION:
				bundle = encode((LocationContent) content);
				break;
			case SYSTEM:
				// SYSTEM has two content classes, so the runtime class picks the codec; anything
				// not SystemContent is cast to AppSystemContent.
				bundle = content instanceof SystemContent ? encode((SystemContent) content) : encode((AppSystemContent) content);
				break;
			case VIBRATION:
				bundle = encode((VibrationContent) content);
				break;
			case STICKER:
				bundle = encode((StickerContent) content);
				break;
			case PREDEFINED:
				bundle = encode((PredefinedContent) content);
				break;
			case PERSONAL_CARD:
				bundle = encode((PersonalCardContent) content);
				break;
			case GROUP_CARD:
				bundle = encode((GroupCardContent) content);
				break;
			case VIDEO:
				bundle = encode((VideoContent) content);
				break;
			case FILE:
				bundle = encode((FileContent) content);
				break;
			case AUDIO_FILE:
				bundle = encode((AudioFileContent) content);
				break;
			case GIF:
				bundle = encode((GifContent) content);
				break;
			case GIVE_RED_PACKET:
				bundle = encode((GiveRedPacketContent) content);
				break;
			case COLLECT_RED_PACKET:
				// The collect red packet codec is the only one here that needs the context to
				// encode.
				bundle = encode(context, (CollectRedPacketContent) content);
				break;
			case BOT_USER_CARD:
				bundle = BotUserCardCodec.encode((BotUserCardContent) content);
				break;
			case LINK:
				bundle = LinkCardCodec.encode((LinkContent) content);
				break;
			case WALLET_NOTIFY:
				bundle = WalletNotifyCodec.encode((WalletNotifyContent) content);
				break;
			case TRANSFER_CREATE:
				bundle = TransferCreateCodec.encode((TransferCreateContent) content);
				break;
			case RED_PACKET:
				bundle = RedPacketCodec.encode((RedPacketContent) content);
				break;
			case SHARE_INNER_GAME:
				bundle = ShareCardCodec.encode((ShareGameContent) content);
				break;
			case GROUP_ANNOUNCEMENT:
				bundle = AttachmentCodec.encode((GroupAnnouncementContent) content);
				break;
			case MEDIA_ORDER:
				bundle = FormCodec.encode((MediaOrderMessageContent) content);
				break;
			default:
				break;
		}
		return bundle;
	}

	/**
	 * The private overloads below only forward to the codec for each type, which keeps the switch
	 * above down to a cast and a call.
	 */
	private static JsonObject encode(TextContent text) {
		return RichMessageCodec.encode(text);
	}

	private static JsonObject encode(ImageContent image) {
		return ImageContentCodec.encode(image);
	}

	private static JsonObject encode(SoundContent sound) {
		return VoiceMessageCodec.encode(sound);
	}

	private static JsonObject encode(LocationContent location) {
		return LocationCodec.encode(location);
	}

	private static JsonObject encode(StickerContent sticker) {
		return StickerContentCodec.encode(sticker);
	}

	private static JsonObject encode(PredefinedContent predefined) {
		return PredefinedContentCodec.encode(predefined);
	}

	private static JsonObject encode(AppSystemContent system) {
		return AppSystemContentCodec.encode(system);
	}

	private static JsonObject encode(SystemContent system) {
		return SystemContentCodec.encode(system);
	}

	private static JsonObject encode(PersonalCardContent card) {
		return PersonalCardCodec.encode(card);
	}

	private static JsonObject encode(GroupCardContent card) {
		return GroupCardCodec.encode(card);
	}

	private static JsonObject encode(VideoContent video) {
		return VideoContentCodec.encode(video);
	}

	private static JsonObject encode(VibrationContent vibration) {
		return VibrationContentCodec.encode(vibration);
	}

	private static JsonObject encode(FileContent file) {
		return FileContentCodec.encodeFile(file);
	}

	private static JsonObject encode(AudioFileContent audioFile) {
		return MessageCodec.encode(audioFile);
	}

	private static JsonObject encode(GifContent gif) {
		return GifContentCodec.encodeGif(gif);
	}

	private static JsonObject encode(GiveRedPacketContent redPacket) {
		return GiveRedPacketCodec.encode(redPacket);
	}

	private static JsonObject encode(ChatContext context, CollectRedPacketContent redPacket) {
		return CollectRedPacketCodec.encode(context, redPacket);
	}
}
