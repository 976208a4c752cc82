package com.alsara.corefeatures.events.chat.message;

/**
 * Tells listeners that stored message data changed, so counts drawn from it are stale.
 */
public final class MessageDataChangedEvent {
}
