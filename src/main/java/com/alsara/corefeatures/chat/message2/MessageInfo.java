/*
 * Holds the details of one message or bot entry: timestamp, content, sender labels, title and
 * subtitle, remark, source, flags and attachment keys, all fixed at construction. The session bot
 * type is the only mutable field and stays null until setSession is called. getBotId returns the
 * timestamp field, needsLocation returns the read flag and needsUserLocation returns the deleted
 * flag. The values passed for those constructor arguments therefore drive both sets of accessors.
 */
package com.alsara.corefeatures.chat.message2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class MessageInfo {

	/**
	 * Not set by the constructor, so getSession returns null until setSession runs.
	 */
	private BotType session;

	private final String remark;
	
	private final String label;
	
	private final ContactLabels sender;
	
	private final String title;
	
	private final long timestamp;
	
	private final String content;

	private final String source;
	
	private final boolean encrypted;
	
	private final boolean pinned;
	
	private final boolean deleted;
	
	private final boolean read;
	
	private final ImmutableList<ScopedKey> attachments;

	private final String subtitle;
	
	/**
	 * Argument order differs from field order, with read and deleted passed before label and
	 * pinned. No argument is checked for null.
	 */
	public MessageInfo(long timestamp, String content, ContactLabels sender, String title, String subtitle, String remark, String source, boolean encrypted, boolean read, boolean deleted, String label, boolean pinned, ImmutableList<ScopedKey> attachments) {
		this.timestamp = timestamp;
		this.content = content;
		this.sender = sender;
		this.title = title;
		this.subtitle = subtitle;
		this.remark = remark;

		this.source = source;
		this.encrypted = encrypted;
		this.read = read;
		this.deleted = deleted;
		this.label = label;
		this.pinned = pinned;
		this.attachments = attachments;
	}

	public BotType getSession() {
		return session;
	}

	public void setSession(BotType session) {
		this.session = session;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public ImmutableList<ScopedKey> getAttachments() {
		return this.attachments;
	}
	
	/**
	 * Null and empty remarks both give Optional.absent(), unlike getLabel and getSource, which
	 * return whatever was passed in.
	 */
	public Optional<String> getRemark() {
		return Optional.fromNullable(Strings.emptyToNull(remark));
	}

	public String getLabel() {
		return this.label;
	}
	
	public ContactLabels getSender() {
		return sender;
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public boolean isPinned() {
		return this.pinned;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isRead() {
		return read;
	}

	/** The bot's user id ("uid"). */
	public long getBotId() {
		return timestamp;
	}

	/** The bot asks for a position with its queries ("icrp"). */
	public boolean needsLocation() {
		return read;
	}

	/** The bot asks for the user's own coordinates ("icruc"). */
	public boolean needsUserLocation() {
		return deleted;
	}
}
