/*
 * Maps each message content type to the codec that reads or writes its JSON. decodeContent picks a
 * decoder from the type passed in, while encodeContent picks an encoder from the content's own
 * getContentType and casts the object to the class that encoder expects. A content whose class
 * does not match its reported type therefore fails with ClassCastException. The chat context and
 * reference id matter only for system and collected red packet content, and every other codec sees
 * just the JSON. Several codecs share simple names across packages, so some are written with fully
 * qualified names to pick the right one.
 */
package com.lanvevo.message.codec;

import com.lanvevo.f.d.g.c.a.a.chatevent.ChatEventParser;
import com.lanvevo.f.o.a.c.g.a.d.payload.SystemPayloadMapper;
import com.lanvevo.group.notify.GroupNoticeCodec;
import com.lanvevo.group.notify.GroupNotifyDispatcher;
import com.lanvevo.core.data.json.chat.message.content.payment.redpacket.ReplyCodec;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.chat.audio.message.AttachmentCodec;
import com.alsara.corefeatures.chat.audio.message.LinkCardCodec;
import com.alsara.corefeatures.chat.audio.message.LocationCodec;
import com.alsara.corefeatures.chat.audio.message.FormCodec;
import com.alsara.corefeatures.chat.audio.message.ShareCardCodec;
import com.alsara.corefeatures.chat.audio.message.VoiceMessageCodec;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.corefeatures.chat.audio.message.content.ChatContentParser;
import com.alsara.corefeatures.chat.codec.message.ChatMessageCodec;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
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
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallEndSignal;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderMessageContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketContent;
import com.alsara.corefeatures.model.chat.redpacket2.RedPacket;
import com.alsara.corefeatures.notice.event.NoticeEvent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.wallet.RedPacketCodec;
import com.alsara.corefeatures.model.wallet.TransferCodec;
import com.alsara.corefeatures.model.wallet.WtNotificationCodec;
import com.alsara.corefeatures.model.wallet.WalletNotifyMessage;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatContentCodec {
	/**
	 * Returns whatever the chosen decoder returns, and a BankJsonException from that decoder
	 * propagates unchanged. context and referenceId are passed on only in the SYSTEM and
	 * COLLECT_RED_PACKET cases.
	 */
	public static MessageContent decodeContent(MessageContent.ContentType type, String json, ChatType context, long referenceId)
			throws BankJsonException {
		MessageContent content;
		switch (type) {
			case TEXT:
				content = RichMessageCodec.decode(json);
				break;
			case IMAGE:
				// ImageMessageCodec, StickerMessageCodec, MessageTypeCodec, FileContentCodec and
				// GifContentCodec are used without an import because they sit in this package.
				content = ImageMessageCodec.decode(json);
				break;
			case SOUND:
				content = VoiceMessageCodec.decode(json);
				break;
			case LOCATION:
				content = LocationCodec.decode(json);
				break;
			case SYSTEM:
				// GroupNoticeCodec takes the context and reference id as well as the JSON.
				// encodeContent writes this type back through SystemPayloadMapper or
				// GroupNotifyDispatcher instead, depending on the object's class.
				content = GroupNoticeCodec.decode(json, context, referenceId);
				break;
			case VIBRATION:
				content = ChatEventParser.parse(json);
				break;
			case STICKER:
				content = StickerMessageCodec.decode(json);
				break;
			case PREDEFINED:
				content = MessageTypeCodec.decode(json);
				break;
			case PERSONAL_CARD:
				// Fully qualified because the imported ShareCardCodec is a different class, used
				// below for SHARE_INNER_GAME.
				content = com.lanvevo.message.codec.card.ShareCardCodec.decode(json);
				break;
			case GROUP_CARD:
				// The imported ChatMessageCodec, not the one in the chat subpackage used for
				// COLLECT_RED_PACKET.
				content = ChatMessageCodec.decode(json);
				break;
			case VIDEO:
				// Video decodes through AudioChatMessageCodec, and encodeContent writes it back
				// through toParams on the same class.
				content = AudioChatMessageCodec.fromParams(json);
				break;
			case AUDIO_CHAT:
				// Call signals decode through ChatContentParser, while their JSON is built locally
				// by encode(CallSignal).
				content = ChatContentParser.parseContent(json);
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
				content = ReplyCodec.decode(json);
				break;
			case COLLECT_RED_PACKET:
				// Decoded by the chat subpackage's ChatMessageCodec, which also receives context
				// and referenceId; its encodeChat is the matching writer.
				content = com.lanvevo.message.codec.chat.ChatMessageCodec.decodeChat(context, referenceId, json);
				break;
			case BOT_USER_CARD:
				// The card subpackage's UserInfoCodec, not the UserInfoCodec in this package,
				// which decodes AccountRecord rather than bot user cards.
				content = com.lanvevo.message.codec.card.UserInfoCodec.decode(json);
				break;
			case LINK:
				content = LinkCardCodec.decode(json);
				break;
			case WALLET_NOTIFY:
				content = WtNotificationCodec.parse(json);
				break;
			case TRANSFER_CREATE:
				content = TransferCodec.parse(json);
				break;
			case RED_PACKET:
				content = RedPacketCodec.parse(json);
				break;
			case SHARE_INNER_GAME:
				// The imported ShareCardCodec, distinct from the card subpackage's class used for
				// PERSONAL_CARD.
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
	 * Dispatches on the content's own type rather than a passed-in one, and uses context only for
	 * COLLECT_RED_PACKET.
	 */
	public static JsonObject encodeContent(ChatType context, MessageContent content) {
		// Types with no case fall through and return this empty bundle.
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
				// Two classes share this type. Anything that is not a SystemMessage is cast to
				// NoticeEvent, so a third class arriving here would throw ClassCastException.
				bundle = content instanceof SystemMessage ? encode((SystemMessage) content) : encode((NoticeEvent) content);
				break;
			case VIBRATION:
				bundle = encode((VibrationMessage) content);
				break;
			case STICKER:
				bundle = encode((StickerContent) content);
				break;
			case PREDEFINED:
				bundle = encode((PredefinedContent) content);
				break;
			case PERSONAL_CARD:
				bundle = encode((CardContent) content);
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
				bundle = encode((RedPacket) content);
				break;
			case COLLECT_RED_PACKET:
				bundle = encode(context, (CollectRedPacketContent) content);
				break;
			case BOT_USER_CARD:
				bundle = com.lanvevo.message.codec.card.UserInfoCodec.encode((BotUserCardContent) content);
				break;
			case LINK:
				bundle = LinkCardCodec.encode((LinkContent) content);
				break;
			case WALLET_NOTIFY:
				bundle = WtNotificationCodec.toJson((WalletNotifyMessage) content);
				break;
			case TRANSFER_CREATE:
				bundle = TransferCodec.toJson((TransferCreateContent) content);
				break;
			case RED_PACKET:
				bundle = RedPacketCodec.toJson((RedPacketContent) content);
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
			case AUDIO_CHAT:
				// Covers every CallSignal subclass, and end signals also get a duration in
				// encode(CallSignal).
				bundle = encode((CallSignal) content);
				break;
			default:
				break;
		}
		return bundle;
	}

	/**
	 * The overloads from here through encode(RedPacket) forward to the same class that
	 * decodeContent uses for that type, except the two SYSTEM overloads, which keep reading and
	 * writing paired.
	 */
	private static JsonObject encode(TextContent text) {
		return RichMessageCodec.encode(text);
	}

	private static JsonObject encode(ImageContent image) {
		return ImageMessageCodec.encode(image);
	}

	private static JsonObject encode(SoundContent sound) {
		return VoiceMessageCodec.encode(sound);
	}

	private static JsonObject encode(LocationContent location) {
		return LocationCodec.encode(location);
	}

	private static JsonObject encode(StickerContent sticker) {
		return StickerMessageCodec.encode(sticker);
	}

	private static JsonObject encode(PredefinedContent predefined) {
		return MessageTypeCodec.encode(predefined);
	}

	/**
	 * Writes system notices through GroupNotifyDispatcher, a different class from the
	 * GroupNoticeCodec that decodes SYSTEM content.
	 */
	private static JsonObject encode(NoticeEvent system) {
		return GroupNotifyDispatcher.toPayload(system);
	}

	private static JsonObject encode(SystemMessage system) {
		return SystemPayloadMapper.systemPayload(system);
	}

	private static JsonObject encode(CardContent card) {
		return com.lanvevo.message.codec.card.ShareCardCodec.encode(card);
	}

	private static JsonObject encode(GroupCardContent card) {
		return ChatMessageCodec.encode(card);
	}

	private static JsonObject encode(VideoContent video) {
		return AudioChatMessageCodec.toParams(video);
	}

	private static JsonObject encode(VibrationMessage vibration) {
		return ChatEventParser.serialize(vibration);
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

	private static JsonObject encode(RedPacket redPacket) {
		return ReplyCodec.encode(redPacket);
	}

	/** The layout ChatContentParser reads: the call's type under "tp", an end's length under "dur". */
	private static JsonObject encode(CallSignal call) {
		final ModelBuilder builder = new ModelBuilder().put("tp", call.getSignal().getValue());
		// Only the three end signals carry a duration, and any other call signal is written with
		// just "tp". For example, an AudioChatEndSignal with duration 42 becomes its signal value
		// under "tp" plus 42 under "dur".
		if (call instanceof AudioChatEndSignal) {
			builder.put("dur", ((AudioChatEndSignal) call).getDuration());
		} else if (call instanceof VideoCallEndSignal) {
			builder.put("dur", ((VideoCallEndSignal) call).getDuration());
		} else if (call instanceof GroupAudioChatEndSignal) {
			builder.put("dur", ((GroupAudioChatEndSignal) call).getDuration());
		}
		return builder.getBundle();
	}

	/**
	 * Needs the chat context, which is why COLLECT_RED_PACKET alone passes it in encodeContent.
	 */
	private static JsonObject encode(ChatType context, CollectRedPacketContent redPacket) {
		return com.lanvevo.message.codec.chat.ChatMessageCodec.encodeChat(context, redPacket);
	}
}
