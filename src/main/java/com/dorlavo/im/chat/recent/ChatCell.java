/*
 * Wraps one MessageList with hidden and expanded view flags, both false until their setters run.
 */
package com.dorlavo.im.chat.recent;

import com.lanvevo.f.n.d.message.MessageList;

public class ChatCell {
	private MessageList row;
	private boolean hidden = false;
	private boolean expanded = false;
	public ChatCell(MessageList row)
	{
		this.row = row;
	}

	public MessageList getRow()
	{
		return row;
	}
	
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	
	/**
	 * Reads through to the row on each call, so a null row throws here.
	 */
	public String getText()
	{
		return row.getText();
	}
}
