/*
 * Holds listed items together with an execution status and a total count that is stored separately
 * from the items. Each ListItem extends IdHolder with its id and carries fixed display fields,
 * flags and attachment keys. Its session bot type is the only mutable field and starts null until
 * setSession is called. Success means the status is exactly ExecResult.SUCCEED; any other value,
 * including null, counts as failure.
 */
package com.alsara.corefeatures.chat.message2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.status.ResultCodes;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public final class ListResult {

	private final ResultCodes.ExecResult status;
	private final long total;
	private final ImmutableList<ListItem> items;

	public ListResult(ResultCodes.ExecResult status, long total, ImmutableList<ListItem> items) {
		this.status = status;
		this.total = total;
		this.items = items;
	}

	public ImmutableList<ListItem> getItems() {
		return items;
	}

	public long getTotal() {
		return total;
	}

	/**
	 * Compares by identity, so a null status yields false rather than throwing.
	 */
	public boolean isSucceeded() {
		return ResultCodes.ExecResult.SUCCEED == this.status;
	}

	public static final class ListItem extends IdHolder {
		
		/**
		 * Not set by the constructor, so getSession returns null until setSession runs.
		 */
		private BotType session;
		
		private final String remark;
		private final String label;
		private final String title;
		private final ContactLabels sender;
		private final String content;
		private final String url;
		private final String badge;
		private final boolean encrypted;
		private final boolean deleted;
		private final boolean read;
		private final boolean starred;
		private final boolean pinned;
		private final ImmutableList<ScopedKey> attachments;
		private final long sequence;

		/**
		 * Argument order differs from field order: read, pinned and label come before deleted, and
		 * starred comes after attachments. Check positions when calling.
		 */
		public ListItem(long id, String title, ContactLabels sender, String content, String url, String remark, String badge, boolean encrypted, boolean read, boolean pinned, String label, boolean deleted, ImmutableList<ScopedKey> attachments, boolean starred, long sequence) {
			super(id);
			this.title = title;
			this.sender = sender;
			this.content = content;
			this.url = url;
			this.remark = remark;
			this.badge = badge;
			this.encrypted = encrypted;
			this.read = read;
			this.pinned = pinned;
			this.label = label;
			this.deleted = deleted;
			this.attachments = attachments;
			this.starred = starred;
			this.sequence = sequence;
		}

		public BotType getSession() {
			return session;
		}

		public void setSession(BotType session) {
			this.session = session;
		}

		public long getSequence() {
			return this.sequence;
		}

		public String getUrl() {
			return url;
		}

		public ImmutableList<ScopedKey> getAttachments() {
			return this.attachments;
		}

		/**
		 * Null and empty remarks both become Optional.absent(), so callers only ever see non-empty
		 * text. For example, "" gives absent and "x" gives Optional.of("x").
		 */
		public Optional<String> getRemark() {
			return Optional.fromNullable(Strings.emptyToNull(remark));
		}

		public String getLabel() {
			return label;
		}

		public ContactLabels getSender() {
			return sender;
		}

		public String getContent() {
			return content;
		}

		public String getTitle() {
			return title;
		}

		public String getBadge() {
			return badge;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public boolean isRead() {
			return read;
		}

		public boolean isPinned() {
			return pinned;
		}

		public boolean isEncrypted() {
			return encrypted;
		}

		public boolean isStarred() {
			return this.starred;
		}
	}

}
