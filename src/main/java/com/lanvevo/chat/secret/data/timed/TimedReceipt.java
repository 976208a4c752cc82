package com.lanvevo.chat.secret.data.timed;

import com.alsara.corefeatures.summary.extra.SpanItem;

/**
 * Timed span item that also records when it was read.
 */
public final class TimedReceipt extends SpanItem
{
	private final long readTime;

	/**
	 * The owner argument passes to the parent ahead of ownerId, and readTime is kept here.
	 */
	public TimedReceipt(long id, long stamp, long owner, long readTime, long ownerId){
		super(id, stamp, owner, ownerId);
		this.readTime = readTime;
	}
	
	public long getReadTime() {
		return readTime;
	}
}
