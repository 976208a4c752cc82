/*
 * Holds a TextMessage with the index it was built with, plus a selected flag and an unread count
 * that start false and zero.
 */
package com.dorlavo.im.chat.recent;

import com.alsara.corefeatures.model.chat.message.TextMessage;

public class ChatRow {
	private TextMessage model;
	private int index;
	private int unreadCount;
	
	public ChatRow(TextMessage item, int index)
	{
		this.model = item;
		this.index = index;
	}
	
	public TextMessage getModel()
	{
		return model;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	private boolean selected;
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	/**
	 * Stored as given, with no range check; getUnreadCount returns it unchanged.
	 */
	public void setUnreadCount(int count)
	{
		this.unreadCount = count;
	}

	public int getUnreadCount()
	{
		return unreadCount;
	}
	
}
