/*
 * Base dispatcher that sends id, entry and reaction events to the BaseVisitor listeners a subclass
 * returns from getListeners. Each public method wraps a visit call in a callback and hands it to
 * the private dispatch loop, which creates a fresh event per listener. Subclasses must also
 * implement sendEvent, and they may override notifyDetails, the only non-final notify method.
 */
package com.alsara.corefeatures.events2;

import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.events.chat.message.group.ImageMessage;
import com.alsara.corefeatures.message.Reaction;
import com.alsara.corefeatures.messages.listeners.BaseVisitor;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class EventDispatcher {
    public final void notifyId(final long messageId) {
        dispatch(new ValueConsumer<BaseVisitor>() {
            @Override
            public void accept(BaseVisitor item) {
                    item.visit(new MessageId(messageId));
            }
        });
    }

    /**
     * The third argument is a long named isSelf and is passed through to ImageMessage unchanged.
     */
    public final void notifyEntry(final long requestId, final String bubbleId, final long isSelf) {
        dispatch(new ValueConsumer<BaseVisitor>() {
            @Override
            public void accept(BaseVisitor item) {
                    item.visit(new ImageMessage(requestId, bubbleId, isSelf));
            }
        });
    }

    public void notifyDetails(final String senderId, final long emojiId, final long usageCount, final String resourcePath, final long messageId, final int static_ ) {
        dispatch(new ValueConsumer<BaseVisitor>() {
            @Override
            public void accept(BaseVisitor item) {
                    item.visit(new Reaction(senderId, emojiId, usageCount, resourcePath, messageId, static_));
            }
        });
    }

    /**
     * Each listener is tried in turn, and an Exception it throws is logged without stopping the
     * remaining listeners.
     */
    private void dispatch(ValueConsumer<BaseVisitor> runnable) {
        for (BaseVisitor Item: getListeners()) {
            try {
                if (null != Item) {
                    runnable.accept(Item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Subclasses may narrow the element type, as the chat and media dispatchers do, while this
     * loop still sees the listeners as BaseVisitor.
     */
    protected abstract ConcurrentLinkedQueue<? extends BaseVisitor> getListeners();

    public abstract void sendEvent(final long emojiId, final String path, final long isStatic);
}
