/*
 * Reads and updates stored one-to-one chat messages through a single shared instance. It turns the
 * rows returned by getRecordDao into PrivateChatMessage objects with PrivateMessageMapper. Both
 * storage hooks the MessageStore base asks for resolve to the ServiceLocator singleton. Lookups
 * return a Guava Optional that is absent when no row matches or the stored JSON fails to parse,
 * and a parse failure is only logged. A read cursor kept in PreferenceService, keyed by the toDate
 * argument, links pollMessage, updateCursor and getNewMessageCount: polling advances it, and the
 * unread count is taken against it.
 */
package com.lanvevo.chat.cache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.message.convert.MediaAttachmentMapper;
import com.lanvevo.message.convert.PrivateMessageMapper;
import com.lanvevo.chat.store.PreferenceService;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.alsara.corefeatures.cache.chat.MessageStore;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.util.MediaUrlResolver;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageCache extends MessageStore {

	/**
	 * This hook and getSettings both hand back the same ServiceLocator, so the base class reads
	 * records and settings through one object.
	 */
	@Override
	protected ServiceContainer getDatabase() {
		return getDataStore();
	}

	@Override
	protected StorageBase getSettings() {
		return getDataStore();
	}

	/**
	 * Private, so Holder.INSTANCE is the only instance that can exist.
	 */
	private MessageCache() {
		super();
	}

	/**
	 * Initialization-on-demand holder: the instance is built on first call to getInstance, and
	 * class loading makes that thread-safe without locking.
	 */
	private static class Holder {
		private static final MessageCache INSTANCE = new MessageCache();
	}

	public static MessageCache getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * This is a two-step lookup. findLastSequence first maps the message id to a stored cursor.
	 * Only a positive cursor leads on to retryById, which loads the record at that cursor;
	 * otherwise the result stays absent.
	 */
	public Optional<PrivateChatMessage> findLatestMessage(long sessionId, long latestStatusId) {
		Optional<PrivateChatMessage> result = Optional.absent();
		final Optional<Long> latestStatusCursor = findLastSequence(sessionId, latestStatusId);
		if (latestStatusCursor.isPresent()) {
			result = retryById(sessionId, latestStatusId, latestStatusCursor.get());
		}
		return result;
	}

	/**
	 * Loads by the string key within the session passed as hashCode. The value returned by
	 * applySessionToMessage is what gets wrapped, and Guava's Optional.of rejects null, so that
	 * call must return a message. A JSON parse failure is logged and gives absent.
	 */
	public Optional<PrivateChatMessage> getStateByKey(long hashCode, String str) {
		Optional<PrivateChatMessage> result = Optional.absent();
		Optional<CallRecordWithId> privateRecordId = getRecordDao().getByUuid(hashCode, str);
		if (privateRecordId.isPresent()) {
			try {
				final PrivateChatMessage pchatMessage = new PrivateMessageMapper().buildPrivateMessage(
						privateRecordId.get(), hashCode);
				result = Optional.of(ChatMessageHelper.applySessionToMessage(pchatMessage));
			} catch (BankJsonException e) {
				Logger.error(e);
			}
		}

		return result;
	}

	/**
	 * Uses the same build path as getStateByKey, but keyed by session, status id and cursor. Here
	 * the return value of applySessionToMessage is ignored and the mapper's own object is wrapped,
	 * with fromNullable covering a null build result.
	 */
	public Optional<PrivateChatMessage> retryById(long chatsessionId, long statusId, long latestStatusCursor) {
		Optional<CallRecordWithId> privateRecord = getRecordDao().getByCursor(chatsessionId, statusId, latestStatusCursor);

		Optional<PrivateChatMessage> result;
		if (privateRecord.isPresent()) {
			try {
				PrivateChatMessage pchatMessage = new PrivateMessageMapper().buildPrivateMessage(privateRecord.get(),
						chatsessionId);
				ChatMessageHelper.applySessionToMessage(pchatMessage);
				result = Optional.fromNullable(pchatMessage);
			} catch (BankJsonException e) {
				Logger.error(e);
				result = Optional.absent();
			}
		} else {
			result = Optional.absent();
		}
		return result;
	}

	/**
	 * Passes the current server time and DataModelConfig.MESSAGE_TIME_WINDOW to
	 * getSendingMessages, and the DAO decides how they combine. Unlike getMessagesPage, the mapped
	 * list is not run through applySessionToList.
	 */
	public List<PrivateChatMessage> getRecentMessages(long chatSessionId) {
		int time = DataModelConfig.MESSAGE_TIME_WINDOW;
		long serverTime = NetUtils.getServerTime();

		List<CallRecordWithId> privateMessageList = getRecordDao().getSendingMessages(chatSessionId, serverTime,
				time);
		return new PrivateMessageMapper().buildPrivateMessages(chatSessionId, privateMessageList);
	}

	/**
	 * Fetches a page of count records selected by localMessageId and msgCursor, maps them, then
	 * hands the list to applySessionToList with msgCursor as its second argument.
	 */
	public List<PrivateChatMessage> getMessagesPage(long chatSessionId, String localMessageId, int count, long msgCursor) {
		List<CallRecordWithId> messageIdList = getRecordDao().getMessagesPage(chatSessionId, localMessageId,
				count, msgCursor);
		List<PrivateChatMessage> result = new PrivateMessageMapper().buildPrivateMessages(chatSessionId,
				messageIdList);
		return ChatMessageHelper.applySessionToList(result, msgCursor);
	}

	/**
	 * Collects, in the order the mapper returns, the non-empty URL that MediaUrlResolver resolves
	 * for each message of the given types. Messages with no content, or whose resolved value is
	 * empty, are skipped. The result can therefore be shorter than the query and may be empty, but
	 * is never null.
	 */
	public List<String> getTextContents(long chatSessionId, long toDate, Set<Integer> typeSet) {
		List<CallRecordWithId> messageIdlist = getRecordDao().getMessagesByTypesDesc(chatSessionId, toDate,
				typeSet);
		List<PrivateChatMessage> result = new PrivateMessageMapper().buildPrivateMessages(chatSessionId,
				messageIdlist);
		List<String> list = new ArrayList<String>();
		// The mapper result is guarded against null as well as against an empty list.
		if (result != null && !result.isEmpty()) {
			for (int i = 0; i < result.size(); i++) {
				PrivateChatMessage pmsg = result.get(i);
				if (pmsg.getContent() != null) {
					String resolvedUrl = MediaUrlResolver.resolveMediaUrl(pmsg.getContent().getContentType(),
							pmsg.getContent());
					if (!StringUtils.isEmpty(resolvedUrl)) {
						list.add(resolvedUrl);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Passes the cursor stored under toDate in PreferenceService to countUnreadIncoming.
	 * pollMessage and updateCursor are the methods here that move that cursor.
	 */
	public int getNewMessageCount(long chatSessionId, long toDate) {
		PreferenceService counter = getCursor();
		long count = counter.get(toDate);
		return getRecordDao().countUnreadIncoming(chatSessionId, toDate, count);
	}

	@Override
	public ImmutableList<ContentEntry> findMessages(long chatSessionId, long toDate) {
		// Media items are the session's records whose content type is in the inherited MEDIA_TYPES
		// set, converted by MediaAttachmentMapper.
		return MediaAttachmentMapper.toMediaItems(getRecordDao().getMessagesByContentTypes(chatSessionId, toDate, MEDIA_TYPES));
	}

	public boolean hasRecentMessage(long chatSessionId, long toDate) {
		final long serverTime = NetUtils.getServerTime();
		// The cutoff is server time minus the window. For example, a server time of 1,000,000 and
		// a window of 60,000 give a cTime of 940,000, which is handed to hasPendingVibration.
		final long cTime = serverTime - DataModelConfig.MESSAGE_TIME_WINDOW;
		return getRecordDao().hasPendingVibration(chatSessionId, toDate, cTime);
	}

	/**
	 * Only when the session's largest incoming cursor is above 0 does this advance the stored
	 * cursor and mark the latest incoming record read. The marked record is mapped without
	 * applySessionToMessage, unlike the lookups above. A zero cursor, a missing record or a parse
	 * failure all give absent.
	 */
	public Optional<PrivateChatMessage> pollMessage(long chatSessionId, long toDate) {
		PrivateChatMessage privateRecord = null;
		Optional<PrivateChatMessage> result = Optional.absent();
		long maxCursor = getRecordDao().getMaxIncomingCursor(chatSessionId, toDate);
		if (0L < maxCursor) {
			// The cursor moves before the read-marking query, so it advances even if the record
			// then cannot be found or parsed.
			updateCursor(toDate, maxCursor);
			final Optional<CallRecordWithId> privateRecordId = getRecordDao().markLatestIncomingRead(chatSessionId, toDate);
			if (privateRecordId.isPresent()) {
				try {
					privateRecord = new PrivateMessageMapper().buildPrivateMessage(privateRecordId.get(), chatSessionId);
					result = Optional.fromNullable(privateRecord);
				} catch (BankJsonException e) {
					Logger.error(e);
				}
			}
		}
		return result;
	}

	/**
	 * Compares against the stored value and calls updateIfGreater only when maxCursor is larger.
	 * For example, stored 40 with maxCursor 42 writes 42, while 42 against 42 writes nothing.
	 */
	public void updateCursor(long toDate, long maxCursor) {
		PreferenceService counter = getCursor();
		long oldCount = counter.get(toDate);
		if (maxCursor > oldCount) {
			counter.updateIfGreater(toDate, maxCursor);
		}
	}

	protected final ServiceLocator getDataStore() {
		return ServiceLocator.getInstance();
	}

	/**
	 * Looks up this message's cursor in the media DAO, treating a missing value as -1. Absent,
	 * zero and negative cursors therefore all come back absent. For example, 17 gives
	 * Optional.of(17) and 0 gives absent.
	 */
	private Optional<Long> findLastSequence(long sessionId, long messageId) {
		final Optional<Long> cursorIdx = getMediaDao().get(sessionId, messageId);
		final long index = cursorIdx.or(-1L);

		Optional<Long> result;
		if (index > 0) {
			result = Optional.of(index);
		} else {
			result = Optional.absent();
		}
		return result;
	}

	private PreferenceService getCursor() {
		return PreferenceService.getInstance();
	}

	/**
	 * Resolves the sequence ids into a map through findMessagesByIds and builds messages from it.
	 * It passes toDate as applySessionToList's second argument, where getMessagesPage passes a
	 * cursor.
	 */
	public List<PrivateChatMessage> getMessagesByIds(long chatSessionId, long toDate, Set<Long> seqIds) {
		Map<Long, CallRecordWithId> recordIds = findMessagesByIds(chatSessionId, toDate, seqIds);
		List<PrivateChatMessage> result = new PrivateMessageMapper().buildPrivateMessagesFromMap(chatSessionId,
				recordIds);
		return ChatMessageHelper.applySessionToList(result, toDate);
	}

	/** Stores the chat's latest acknowledged cursor in the per-chat cursor table read by findLatestMessage. */
	public void setAck(long userId, long chatId, long cursor) {
		updateServerIds(userId, chatId, cursor);
	}

	/**
	 * Makes the same updateServerIds call with the same arguments as setAck, so the two leave
	 * identical results.
	 */
	public void updateOrder(long userId, long chatId, long cursor) {
		updateServerIds(userId, chatId, cursor);
	}

	/**
	 * Marks each chat's user-to-user vibration (chat id -> the message's cursor) read, as the
	 * group store's markVibration does; a chat with no row at that cursor is skipped.
	 */
	public void updateVibrationMap(long userId, Map<Long, Long> vibrations) {
		// For each entry, userId is the session argument of getByCursor, the map key is the status
		// id and the value is the cursor.
		for (Map.Entry<Long, Long> vibration : vibrations.entrySet()) {
			Optional<CallRecordWithId> record = getRecordDao().getByCursor(userId, vibration.getKey(), vibration.getValue());
			if (record.isPresent()) {
				markHandledByKey(userId, record.get().getUuid());
			}
		}
	}

	/** A positive read count means the dialogist has read the outgoing messages up to that cursor. */
	public void updateCount(long userId, long chatId, long cursor, int readCount) {
		// A zero or negative read count leaves the transfer id untouched.
		if (readCount > 0) {
			updateTransferId(userId, chatId, cursor);
		}
	}

	/** Like the group store, the recall time is kept in the message's self-destruct time. */
	public void updateRecallTime(long userId, String key, int recallTime) {
		updateStatusByKey(userId, key, recallTime);
	}

	/** True when a message with this key was stored and is now deleted. */
	public boolean removeByKey(long userId, String key) {
		// Existence must be checked before deleting, because after deleteByKey the key can no
		// longer show whether anything was there.
		final boolean existed = containsKey(userId, key);
		deleteByKey(userId, key);
		return existed;
	}

	public void markHandledByKey(long userId, String key) {
		// Sets the status to READ. clearHandledByKey goes through the inherited markReceived
		// instead.
		getRecordDao().updateStatusByUuid(userId, key, ChatMessage.MessageStatus.READ);
	}

	public void clearHandledByKey(long userId, String key) {
		markReceived(userId, key);
	}

	/**
	 * Sets the kind of the red packet with the given red id in every stored red packet message,
	 * the same scan as the group store's updateRedPacketKind.
	 */
	public void replaceKey(long userId, String redId, String kind) {
		for (CallRecordWithId record : getRecordDao().getContentType22Messages(userId)) {
			String content = record.getTitle();
			// The substring test skips parsing titles that cannot hold a red_id. Only a
			// RedPacketNotify object whose red_id equals redId and whose created_at is not the
			// string "0" is rewritten.
			if (content != null && content.contains("red_id")) {
				try {
					JsonObject jsonObject = ModelFactory.parseBundle(content);
					JsonObject redPacketNotify = jsonObject.getObject("RedPacketNotify");
					if (redPacketNotify != null && redPacketNotify.getString("red_id").equals(redId)
							&& !"0".equals(redPacketNotify.getString("created_at"))) {
						redPacketNotify.put("kind", kind);
						// The whole parsed document, with kind replaced, is written back under the
						// record's uuid. A parse error is logged and the scan continues with the
						// next record.
						updateContent(userId, record.getUuid(), jsonObject.toString());
					}
				} catch (BankJsonException e) {
					Logger.error(e);
				}
			}
		}
	}
}
