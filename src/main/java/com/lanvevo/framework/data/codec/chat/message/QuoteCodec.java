/*
 * Converts a ChatDescriptor to and from a flat JSON bundle of four keys. encodeQuote writes the
 * id, caption, description and pinned flag, and decodeQuote reads the same keys back into a
 * ChatDescriptorImpl.
 */
package com.lanvevo.framework.data.codec.chat.message;

import com.lanvevo.chat.secret.data.chat.record.ChatDescriptor;
import com.lanvevo.chat.secret.data.chat.record.ChatDescriptorImpl;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class QuoteCodec extends ModelParser {
	public static JsonObject encodeQuote(ChatDescriptor quote) {
		return new ModelBuilder()
				.put(KEY_QUOTE_UID, quote.getId())
				.put(KEY_QUOTE_SESSION_ID, quote.getCaption())
				.put(KEY_QUOTE_MESSAGE_ID, quote.getDescription())
				.putIfTrue(KEY_QUOTE_INVISIBLE, quote.isPinned())
				.getBundle();
	}

	/**
	 * Parses the string first, so malformed JSON surfaces as BankJsonException. The four values
	 * then go to ChatDescriptorImpl in the order uid, session id, message id, invisible flag, each
	 * read from the key that encodeQuote wrote it under.
	 */
	public static ChatDescriptor decodeQuote(String jsonString) throws BankJsonException {
		JsonObject content = parse(jsonString);
		long uid = getLong(content, KEY_QUOTE_UID);
		String sessionId = getString(content, KEY_QUOTE_SESSION_ID);
		String messageId = getString(content, KEY_QUOTE_MESSAGE_ID);
		boolean invisible = getBoolean(content, KEY_QUOTE_INVISIBLE);
		return new ChatDescriptorImpl(uid, sessionId, messageId, invisible);
	}

	private static final String KEY_QUOTE_INVISIBLE = "invis";
	private static final String KEY_QUOTE_UID = "buid";
	private static final String KEY_QUOTE_MESSAGE_ID = "ibqmsgid";
	private static final String KEY_QUOTE_SESSION_ID = "ibquuid";
}
