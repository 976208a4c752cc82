/*
 * Delivers response, list, error, message, id and chat events to the ViewVisitor listeners a
 * subclass provides. The public dispatch overloads and notify methods each wrap one visit call and
 * pass it to the private dispatch, which is chosen by its ValueConsumer argument type. Error
 * handling differs by method: the loop itself catches nothing, so only the callbacks for
 * ChatMessage, message ids and ChatEvent catch and log per listener.
 */
package com.alsara.corefeatures.events2;

import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.messages.listeners.ViewVisitor;
import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.corefeatures.chat.message2.ResponseOutcome;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.event.dispatch.DataEventBroadcaster;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class MessageDispatcher extends DataEventBroadcaster {
    /**
     * A listener that throws here stops the pass: later listeners are not visited and the
     * exception reaches the caller. The same holds for ListResult and BaseError.
     */
    public final void dispatch(final ResponseOutcome param) {
        dispatch(new ValueConsumer<ViewVisitor>() {
            @Override
            public void accept(ViewVisitor item) {
                item.visit(param);
            }
        });
    }

    public final void dispatch(final ListResult snapshot) {
        dispatch(new ValueConsumer<ViewVisitor>() {
            @Override
            public void accept(ViewVisitor item) {
                    item.visit(snapshot);
            }
        });
    }

    /**
     * Sends a BaseError to listeners.
     */
    public final void notifyResult(final BaseError error) {
        dispatch(new ValueConsumer<ViewVisitor>() {
            @Override
            public void accept(ViewVisitor item) {
                    item.visit(error);
            }
        });
    }

    /**
     * The try inside the callback lets one failing listener be logged while the loop continues to
     * the rest.
     */
    public final void dispatch(final ChatMessage message) {
        dispatch(new ValueConsumer<ViewVisitor>() {
            @Override
            public void accept(ViewVisitor item) {
                try {
                    item.visit(message);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Passes the raw id through visitId rather than wrapping it in an event object.
     */
    public final void notifyMessageId(final long messageId) {
        dispatch(new ValueConsumer<ViewVisitor>() {
            @Override
            public void accept(ViewVisitor item) {
                try {
                    item.visitId(messageId);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    public final void dispatch(final ChatEvent event) {
        dispatch(new ValueConsumer<ViewVisitor>() {
            @Override
            public void accept(ViewVisitor item) {
                try {
                    item.visit(event);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    private void dispatch(ValueConsumer<ViewVisitor> runnable) {
        for (ViewVisitor Item: getListeners()) {
            if (null != Item) {
                runnable.accept(Item);
            }
        }
    }

    /**
     * Public here, overriding the broadcaster's declaration with the ViewVisitor element type.
     */
    @Override
    public abstract ConcurrentLinkedQueue<? extends ViewVisitor> getListeners();
}
