/*
 * Orders ConversationInfo items by title, not by time.
 */
package com.dorlavo.im.chat.recent;

import java.util.Comparator;

public class ConversationTimeComparator implements Comparator
{
	@Override
	public int compare(Object a, Object b)
	{
		return compareByTime((ConversationInfo)a, (ConversationInfo)b);
	}
	
	public int compareByTime(ConversationInfo a, ConversationInfo b)
	{
		// Swapping the operands sorts descending, so titles "a" and "b" put "b" first; a null
		// title throws.
		return b.getTitle().compareTo(a.getTitle());
	}	
}
