/*
 * ChatDescriptor whose id is the session id given to the IdHolder parent. Caption, description and
 * pinned are final fields fixed at construction.
 */
package com.lanvevo.chat.secret.data.chat.record;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public final class ChatDescriptorImpl extends IdHolder implements ChatDescriptor
{
	private final String caption;
	private final String description;
	private final boolean pinned;

	public ChatDescriptorImpl(final long sessionId, final String caption, final String description,
			final boolean pinned)
	{
		// The session id becomes the identity that the Identifiable interface exposes.
		super(sessionId);
		this.caption = caption;
		this.description = description;
		this.pinned = pinned;
	}

	@Override
	public String getCaption()
	{
		return this.caption;
	}

	@Override
	public boolean isPinned()
	{
		return this.pinned;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}
}
