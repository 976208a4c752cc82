/*
 * Static helpers that turn chat records and messages into display data: preview strings for
 * conversation lists, and in-place updates of a ChatMessage's item type, display text, card,
 * group-card and mention fields taken from the message content. Each helper casts the content to
 * the kind it expects, so callers must pick the helper that matches the content kind. Group text
 * goes through two passes over the same text: collectMentionRanges records shifted span ranges,
 * then replaceMentionNames swaps each matched "@name" for its nickname. resolveMentions works the
 * other way, turning a pending mention list into new member entries.
 */
package com.dorlavo.im.utils;

import com.lanvevo.android.cache.CacheUtils.StringHelper;
import android.text.TextUtils;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.d.b.cards.card.CardMessage;
import com.lanvevo.chat.PrivateChat;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.sysmessage.GeneralSystemMessage;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.base.text.Range;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.mention.ChatItem;
import com.dorlavo.im.chat.mention.ContentPair;
import com.dorlavo.im.message.event.EventMessageResolver;
import com.dorlavo.im.message.systemtext.SystemMessageFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageUtils
{
	/**
	 * Builds the list preview for a private chat whose last message is a system message; get()
	 * assumes a last message is present. GENERAL messages show their own text, UNKNOWN ones go
	 * through SystemUtils.orDefault on the sender-aware unknown text, and every other type is
	 * described by SystemMessageFormatter.
	 */
	public static String getPreviewText(final PrivateChat chat)
	{
		SystemMessage sysMessage = (SystemMessage) chat.getLastMessage().get().getKind();
		String text = "";
		switch (sysMessage.getType())
		{
		case GENERAL:
			text = ((GeneralSystemMessage) sysMessage).getText();
			break;
		case UNKNOWN:
			text = SystemUtils.orDefault(MessageConverter.getUnknownTextFromPacketWithSender(chat));
			break;
		default:
			text = SystemMessageFormatter.describe(chat);
		}
		return text;
	}

	/**
	 * Same dispatch as the PrivateChat overload, except that the UNKNOWN case reads its text from
	 * the secured chat's notice.
	 */
	public static String getPreviewText(final SecuredChat securedChat)
	{
		SystemMessage sysMessage = (SystemMessage) securedChat.getLastMessage().get().getKind();
		String text = "";
		switch (sysMessage.getType())
		{
		case GENERAL:
			text = ((GeneralSystemMessage) sysMessage).getText();
			break;
		case UNKNOWN:
			text = SystemUtils.orDefault(MessageConverter.getUnknownTextFromNotice(securedChat));
			break;
		default:
			text = SystemMessageFormatter.describe(securedChat);
		}
		return text;
	}

	/**
	 * Fill the {@code itemType}, {@code displayText} and {@code systemType} according to the system message.
	 */
	public static void fillRevokeInfo(final PrivateChatMessage msg, final ChatMessage chat)
	{
		if (msg.getContent() instanceof RevokeMessage)
		{
			RevokeMessage revokeMessage = (RevokeMessage) msg.getContent();
			// Only a revoke by the current user with a non-blank tip gets the REVOKE_BY_MYSELF
			// layout; a blank tip, a revoke by someone else and any non-revoke system message all
			// fall to MESSAGE_TIPS.
			if (revokeMessage.getRevokerId() == (ChatHistoryStore.getInstance().getCurrentUserId()))
			{
				if (!StringHelper.isBlank(revokeMessage.getRevokeTip()))
				{
					chat.setItemType(ChatItemType.REVOKE_BY_MYSELF);
				}
				else
				{
					chat.setItemType(ChatItemType.MESSAGE_TIPS);
				}
			}
			else
			{
				chat.setItemType(ChatItemType.MESSAGE_TIPS);
			}
		}
		else
		{
			chat.setItemType(ChatItemType.MESSAGE_TIPS);
		}
		// The content must be a SystemMessage, because this cast runs on every path, whichever
		// branch above was taken.
		SystemMessage sysMessage = (SystemMessage) msg.getContent();
		String sysText = "";
		// UNKNOWN types take the message's alternative text through SystemUtils.orDefault; known
		// types are worded by SystemMessageFormatter.
		switch (sysMessage.getType())
		{
		case UNKNOWN:
			sysText = SystemUtils.orDefault(msg.getAlternativeText());
			break;
		default:
			sysText = SystemMessageFormatter.describe(msg);
		}
		// The same text is stored as both the display text and the default name.
		chat.setDisplayText(sysText).setDefaultName(sysText);
		chat.setSystemType(sysMessage.getType());
	}

	/**
	 * Applies the same item-type choice and text rules as the PrivateChatMessage overload, to a
	 * secret-chat session.
	 */
	public static void fillRevokeInfo(final SecretChatSession msg, final ChatMessage chat)
	{
		if (msg.getContent() instanceof RevokeMessage)
		{
			RevokeMessage revokeMessage = (RevokeMessage) msg.getContent();
			if (revokeMessage.getRevokerId() == (ChatHistoryStore.getInstance().getCurrentUserId()))
			{
				if (!StringHelper.isBlank(revokeMessage.getRevokeTip()))
				{
					chat.setItemType(ChatItemType.REVOKE_BY_MYSELF);
				}
				else
				{
					chat.setItemType(ChatItemType.MESSAGE_TIPS);
				}
			}
			else
			{
				chat.setItemType(ChatItemType.MESSAGE_TIPS);
			}
		}
		else
		{
			chat.setItemType(ChatItemType.MESSAGE_TIPS);
		}
		SystemMessage sysMessage = (SystemMessage) msg.getContent();
		String sysText = "";
		switch (sysMessage.getType())
		{
		case UNKNOWN:
			sysText = SystemUtils.orDefault(msg.getAlternativeText());
			break;
		default:
			sysText = SystemMessageFormatter.describe(msg);
		}
		chat.setDisplayText(sysText).setDefaultName(sysText);
		chat.setSystemType(sysMessage.getType());
	}

	/**
	 * Preview for a record whose last message is a vibration event: UNKNOWN event types use the
	 * sender-aware unknown text with the orDefault fallback, and all other types are worded by
	 * EventMessageResolver.
	 */
	public static String getPreviewText(final PrivateRecord record)
	{
		VibrationMessage vibration = (VibrationMessage) record.getLastMessage().get().getKind();
		String text = "";
		switch (vibration.getEventType())
		{
		case UNKNOWN:
			text = SystemUtils.orDefault(MessageConverter.getUnknownTextFromPacketWithSender(record));
			break;
		default:
			text = EventMessageResolver.userEventText(record);
			break;
		}
		return text;
	}

	/**
	 * 值得注意的是, 会更改ChatMessage的值
	 */
	static void fillVibrateInfo(final PrivateChatMessage msg, final ChatMessage chat)
	{
		VibrationMessage vibration = (VibrationMessage) msg.getContent();
		chat.setVibrateType(vibration.getEventType());
		String vibrationInfo = "";
		// Only a user-to-user vibration is laid out as a directional bubble, FROM for incoming and
		// TO for outgoing; every other type is shown as a tip line.
		if (chat.getTypeInfo() == VibrateType.USER_VIBRATE_USER)
		{
			if (msg.getDirection() == MessageDirection.IN)
			{
				chat.setItemType(ChatItemType.MESSAGE_FROM);
			}
			else
			{
				chat.setItemType(ChatItemType.MESSAGE_TO);
			}
		}
		else
		{
			chat.setItemType(ChatItemType.MESSAGE_TIPS);
		}
		// UNKNOWN falls back to the message's alternative text; other types are worded by
		// EventMessageResolver.
		switch (chat.getTypeInfo())
		{
		case UNKNOWN:
			vibrationInfo = SystemUtils.orDefault(msg.getAlternativeText());
			break;
		default:
			vibrationInfo = EventMessageResolver.userEventText(msg);
			break;
		}
		chat.setDisplayText(vibrationInfo);
	}

	/**
	 * 值得注意的是, 会更改ChatMessage的值
	 */
	public static void fillCardInfo(final PrivateChatMessage msg, final ChatMessage chat)
	{
		MessageContent content = msg.getContent();
		// Bot user cards are handled first and return early, so they never reach the card-type
		// switch; an absent decoded description is stored as an empty string.
		if (content.getContentType() == MessageContent.ContentType.BOT_USER_CARD)
		{
			BotUserCardContent botUserCard = (BotUserCardContent) content;
			chat.setCardName(botUserCard.getNickname());
			chat.setCardUserId(botUserCard.getId());
			chat.setCardDescription(botUserCard.getDecodedDescription().or(""));
			chat.setCardUsername(botUserCard.getUserId());
			return;
		}
		// Other content must be a CardContent. Contact cards fill name, avatar and phone and set
		// the source to CONTACT. User cards fill id, signature, display name and chat room and set
		// it to FRIENDS, and they must also be a CardMessage for the chat-room cast. Any other
		// card type leaves chat unchanged.
		switch (((CardContent) content).getCardType())
		{
		case CONTACT_CARD:
			chat.setContactSource(ChatMessage.ContactSource.CONTACT);
			chat.setCardName(((ContactCardContent) content).getUserId());
			chat.setCardAvatar(((ContactCardContent) content).getAvatar());
			chat.setCardPhone(((ContactCardContent) content).getPhone());
			break;
		case USER_CARD:
			chat.setContactSource(ChatMessage.ContactSource.FRIENDS);
			chat.setCardUserId(((UserCardContent) content).getUserId());
			chat.setCardDescription(((UserCardContent) content).getSignature());
			chat.setCardName(((UserCardContent) content).getDisplayName());
			chat.setChatRoom(((CardMessage) content).getCard());
			break;
		default:
			break;
		}
	}

	/**
	 * 值得注意的是, 会更改ChatMessage的值
	 */
	public static void fillCardInfo(final SecretChatSession msg, final ChatMessage chat)
	{
		// Same mapping as the PrivateChatMessage overload, applied to a secret-chat session's
		// content.
		MessageContent content = msg.getContent();
		if (content.getContentType() == MessageContent.ContentType.BOT_USER_CARD)
		{
			BotUserCardContent botUserCard = (BotUserCardContent) content;
			chat.setCardName(botUserCard.getNickname());
			chat.setCardUserId(botUserCard.getId());
			chat.setCardDescription(botUserCard.getDecodedDescription().or(""));
			chat.setCardUsername(botUserCard.getUserId());
			return;
		}
		switch (((CardContent) content).getCardType())
		{
		case CONTACT_CARD:
			chat.setContactSource(ChatMessage.ContactSource.CONTACT);
			chat.setCardName(((ContactCardContent) content).getUserId());
			chat.setCardAvatar(((ContactCardContent) content).getAvatar());
			chat.setCardPhone(((ContactCardContent) content).getPhone());
			break;
		case USER_CARD:
			chat.setContactSource(ChatMessage.ContactSource.FRIENDS);
			chat.setCardUserId(((UserCardContent) content).getUserId());
			chat.setCardDescription(((UserCardContent) content).getSignature());
			chat.setCardName(((UserCardContent) content).getDisplayName());
			chat.setChatRoom(((CardMessage) content).getCard());
			break;
		default:
			break;
		}
	}

	/**
	 * 值得注意的是, 会更改ChatMessage的值
	 */
	public static void fillCardInfo(final GroupChatSession msg, final ChatMessage chat)
	{
		// Same mapping for a group session; the bot-card fields are set in a different order but
		// end with the same values.
		MessageContent content = msg.getContent();
		if (content.getContentType() == MessageContent.ContentType.BOT_USER_CARD)
		{
			BotUserCardContent botUserCard = (BotUserCardContent) content;
			chat.setCardUsername(botUserCard.getUserId());
			chat.setCardName(botUserCard.getNickname());
			chat.setCardUserId(botUserCard.getId());
			chat.setCardDescription(botUserCard.getDecodedDescription().or(""));
			return;
		}
		switch (((CardContent) content).getCardType())
		{
		case CONTACT_CARD:
			chat.setContactSource(ChatMessage.ContactSource.CONTACT);
			chat.setCardName(((ContactCardContent) content).getUserId());
			chat.setCardAvatar(((ContactCardContent) content).getAvatar());
			chat.setCardPhone(((ContactCardContent) content).getPhone());
			break;
		case USER_CARD:
			chat.setContactSource(ChatMessage.ContactSource.FRIENDS);
			chat.setCardUserId(((UserCardContent) content).getUserId());
			chat.setCardDescription(((UserCardContent) content).getSignature());
			chat.setCardName(((UserCardContent) content).getDisplayName());
			chat.setChatRoom(((CardMessage) content).getCard());
			break;
		default:
			break;
		}
	}

	/**
	 * The content must be a GroupCardContent. An owner id of zero or less leaves the existing
	 * owner unchanged, and an absent notice is stored as an empty string.
	 */
	public static void fillFileInfo(final PrivateChatMessage msg, ChatMessage chat)
	{
		MessageContent content = msg.getContent();

		chat.setGroupId(((GroupCardContent) content).getGroupId());
		if (((GroupCardContent) content).getCreateTime() > 0)
		{
			chat.setGroupOwnerId(((GroupCardContent) content).getCreateTime());
		}
		if (((GroupCardContent) content).getNotice().isPresent())
		{
			chat.setGroupNotice(((GroupCardContent) content).getNotice().get());
		}
		else
		{
			chat.setGroupNotice("");
		}
		// The group type is stored as-is, including null.
		chat.setGroupKind(((GroupCardContent) content).getGroupType() == null ? null : ((GroupCardContent) content).getGroupType());
		// set text info
		chat.setGroupOwnerAvatar(Strings.nullToEmpty(((GroupCardContent) content).getIcon()));
	}

	public static void fillFileInfo(final SecretChatSession msg, ChatMessage chat)
	{
		// Same group-card mapping as the PrivateChatMessage overload, for a secret-chat session's
		// content.
		MessageContent content = msg.getContent();

		chat.setGroupId(((GroupCardContent) content).getGroupId());
		if (((GroupCardContent) content).getCreateTime() > 0)
		{
			chat.setGroupOwnerId(((GroupCardContent) content).getCreateTime());
		}
		if (((GroupCardContent) content).getNotice().isPresent())
		{
			chat.setGroupNotice(((GroupCardContent) content).getNotice().get());
		}
		else
		{
			chat.setGroupNotice("");
		}
		chat.setGroupKind(((GroupCardContent) content).getGroupType() == null ? null : ((GroupCardContent) content).getGroupType());
		// set text info
		chat.setGroupOwnerAvatar(Strings.nullToEmpty(((GroupCardContent) content).getIcon()));
	}

	/**
	 * 查找显示名, 如果为空, 就返回传入的userName
	 */
	public static String resolveDisplayName(final MessageDirection msgDirection, final long groupId, final long userId, final String userName)
	{
		// Incoming messages use the name the user has within groupId; outgoing ones use the
		// user-level display name for userId.
		if (msgDirection == MessageDirection.IN)
		{
			final String nickname = GroupInfoFacade.getInstance().getTextOf(groupId, userId);
			return TextUtils.isEmpty(nickname) ? userName : nickname;
		}
		else
		{
			final String nickname = RequestDispatcher.getInstance().getDisplayName(userId);
			return TextUtils.isEmpty(nickname) ? userName : nickname;
		}
	}

	public static String resolveDisplayName(ChatItemType chatItemType, final long groupId, final long userId, final String userName)
	{
		// Group item types, incoming or outgoing, read the in-group name; every other item type
		// uses the user-level display name.
		if (chatItemType == ChatItemType.MESSAGE_GROUP_FROM || chatItemType == ChatItemType.MESSAGE_GROUP_TO)
		{
			final String nickname = GroupInfoFacade.getInstance().getTextOf(groupId, userId);
			return TextUtils.isEmpty(nickname) ? userName : nickname;
		}
		else
		{
			final String nickname = RequestDispatcher.getInstance().getDisplayName(userId);
			return TextUtils.isEmpty(nickname) ? userName : nickname;
		}
	}

	/**
	 * Prepares a group text message for display: it resolves a quoted sender's name, records
	 * mention ranges, replaces mentioned names with nicknames and stores the rich-text entities as
	 * attachments. The content is cast to TextContent after the quote check, so non-text content
	 * fails there.
	 */
	public static void fillTextInfo(final GroupChatSession msg, ChatMessage chat)
	{
		// resolve the display name of a quoted message in TEXT content
		if (msg.getContent().getContentType() == MessageContent.ContentType.TEXT && msg.getContent() instanceof TextContent)
		{
			TextContent.QuoteInfo quote = ((TextContent) msg.getContent()).getQuote();
			if (quote != null)
			{
				// The quote's sender name is overwritten in place on the content object.
				quote.setSenderName(resolveDisplayName(msg.getDirection(), msg.getGroupChatId(), quote.getSenderId(), quote.getSenderName()));
			}
		}

		// get the members info
		List<ContactEntry> members = msg.getMembers();

		// get the mention name
		List<ContactEntry> mentions = msg.getMentions();

		// get the rich text entities
		List<RichText.Span> ent = ((TextContent) msg.getContent()).getTextInfo().getEntities();
		List<ContentPair> mentionRanges = new ArrayList<>();
		// parse the text
		String text = ((TextContent) msg.getContent()).getText();
		// Mention work runs only for non-empty text that contains "@"; otherwise the raw text and
		// an empty range list are stored.
		if (!StringUtils.isEmpty(text))
		{
			String prev = text;
			if (text.contains("@"))
			{
				// Both passes append to the same list, member matches first and explicit mentions
				// after.
				collectMentionRanges(text, members, ent, mentionRanges);
				chat.setMembers(members);
				collectMentionRanges(text, mentions, ent, mentionRanges);
				chat.setMembers(members);

				// Member names are replaced first and the mention list is applied to that result,
				// so the second pass sees nicknames where members matched.
				text = replaceMentionNames(replaceMentionNames(prev, members), mentions);
			}
		}
		chat.setMentionRanges(mentionRanges);
		// The replaced text serves as both the display text and the game content.
		chat.setDisplayText(text).setGameContent(text);
		chat.setAttachments(((TextContent) msg.getContent()).getTextInfo().getEntities());
	}

	/**
	 * Walks each "@" in turn and, for the entry whose name matches there, appends every span
	 * shifted by the nickname-minus-name length difference. For example, name "Al" and nickname
	 * "Alice" give an offset of 3, so a span starting at 5 becomes 8.
	 */
	public static void collectMentionRanges(final String text, final List<ContactEntry> entryList, final List<RichText.Span> ent, List<ContentPair> mentionRanges)
	{
		String prev = text;
		if (TextUtils.isEmpty(prev))
		{
			return;
		}
		// Each pass drops the text up to and including the next "@", so prev always starts just
		// after an "@"; adding "@" back lets each name be compared together with its marker.
		while (prev.contains("@"))
		{
			int index = prev.indexOf("@");

			if(index < 0) {
				break;
			}

			prev = prev.substring(index + 1);

			if (entryList != null && entryList.size() > 0) {
				for (ContactEntry contactEntry : entryList) {
					String member = "@" + contactEntry.getName();
					String nickMember = "@" + contactEntry.getNickname();
					// The difference can be negative: name "Alice" with nickname "Al" gives -3.
					int offsetLen = nickMember.length() - member.length();
					String currentIndex = "@" + prev;
					if (currentIndex.startsWith(member))
					{
						// Every span in ent is added for each match, not only the one at this
						// mention, and only the start is shifted; the end keeps its value.
						for (RichText.Span span : ent) {
							Range range = span.getRange();
							range = new Range(range.getStart() + offsetLen, range.getEnd());
							mentionRanges.add(new ContentPair(range, span));
						}
						// Skipping the matched name keeps it from being scanned again. The break
						// stops at the first matching entry, so list order decides between names
						// that share a prefix, such as "Al" and "Alice" against "@Alice".
						prev = prev.substring(contactEntry.getName().length());
						break;
					}
				}
			}
		}
	}

	/**
	 * 将文本中@后的名字替换成相应的nickname
	 */
	public static String replaceMentionNames(final String text, final List<ContactEntry> entryList)
	{
		// Copies the text through each "@" unchanged and, when an entry's name starts right after
		// it, writes that entry's nickname instead of the name. For example, "hi @Al!" with
		// Al→Alice gives "hi @Alice!". A null or empty list returns the text unchanged.
		StringBuilder out = new StringBuilder();
		String prev = text;
		while (prev.contains("@"))
		{
			int index = prev.indexOf("@");

			if(index < 0) {
				break;
			}

			out.append(prev.substring(0, index + 1));
			prev = prev.substring(index + 1);

			if (entryList != null && entryList.size() > 0)
			{
				for (ContactEntry contactEntry : entryList)
				{
					String member = "@" + contactEntry.getName();
					String currentIndex = "@" + prev;
					if (currentIndex.startsWith(member))
					{
						prev = prev.substring(contactEntry.getName().length());
						out.append(contactEntry.getNickname());
						break;
					}
				}
			}
		}
		// Whatever follows the last "@" handled is appended unchanged.
		out.append(prev);
		return out.toString();
	}

	/**
	 * 按mentionList解析文本中的@, 把匹配到的成员加入members, 并从mentionList中移除
	 */
	public static void resolveMentions(final String originText, final List<ContactEntry> members, final List<ChatItem> mentionList)
	{
		// Each ChatItem's mention string includes its leading "@". A match adds a new ContactEntry
		// with the item's id and name, whose nickname is the mention without the "@", then removes
		// the item so it is used at most once. For example, "@Bob hi" with mention "@Bob" adds
		// nickname "Bob" and leaves " hi" to scan.
		String prev = originText;
		if (StringUtils.isEmpty(originText) || members == null)
		{
			return;
		}
		while (prev.contains("@"))
		{
			int index = prev.indexOf("@");

			if(index < 0) {
				break;
			}

			prev = prev.substring(index + 1);

			if (mentionList == null || mentionList.isEmpty())
			{
				break;
			}

			for (ChatItem mention : mentionList)
			{
				String currentIndex = "@" + prev;
				if (currentIndex.startsWith(mention.getMention()))
				{
					ContactEntry entry = new ContactEntry(mention.getId(), mention.getName());
					entry.setNickname(mention.getMention().substring(1));
					members.add(entry);
					// The break right after remove ends the for-each, so the iterator is not
					// advanced over the changed list.
					mentionList.remove(mention);
					prev = prev.substring(entry.getNickname().length());
					break;
				}
			}
		}
	}

}
