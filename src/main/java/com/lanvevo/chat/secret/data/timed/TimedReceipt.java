package com.lanvevo.chat.secret.data.timed;

import com.alsara.corefeatures.summary.extra.SpanItem;

/**
 * Timed span item that also records when it was read.
 */
public final class TimedReceipt extends SpanItem
{
	private final long readTime;

	/**
	 * The start argument passes to the parent ahead of end, and readTime is kept here.
	 */
	public TimedReceipt(long id, long key, long start, long readTime, long end){
		super(id, key, start, end);
		this.readTime = readTime;
	}
	
	public long getReadTime() {
		return readTime;
	}
}
