/*
 * Identifiable chat description with a caption, description text and pinned flag.
 */
package com.lanvevo.chat.secret.data.chat.record;

import com.alsara.lib.behind.client.datamodel.entity.Identifiable;

public interface ChatDescriptor extends Identifiable
{
	String getDescription();

	String getCaption();

	boolean isPinned();
}
