/*
 * Abstract base whose default createUpdater wraps each MessageInfo in a new MessageInfoUpdater;
 * subclasses may override it.
 */
package com.alsara.corefeatures.sync;

import com.alsara.corefeatures.chat.message2.MessageInfo;
import com.alsara.corefeatures.sync.updater.MessageInfoUpdater;

public abstract class UpdaterFactory {
	protected UpdaterFactory() {
	}

	public MessageInfoUpdater createUpdater(MessageInfo source) {
		return new MessageInfoUpdater(source);
	}
}
