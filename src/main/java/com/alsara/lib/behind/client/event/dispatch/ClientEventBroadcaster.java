/*
 * Fans each typed server message out to every listener in a queue that a subclass supplies through
 * getListeners. Each dispatch overload wraps one AppEventListener callback in a ValueConsumer and
 * hands it to forEachListener, which walks the queue and skips null entries. Listeners are called
 * one after another on the calling thread, and the class keeps no state of its own.
 */
package com.alsara.lib.behind.client.event.dispatch;

import com.alsara.lib.behind.client.events.listener.AppEventListener;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ConfigMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemListMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemMessage;
import com.alsara.lib.behind.client.api.message.data.response.LongListMessage;
import com.alsara.lib.behind.client.api.message.data.response.ModelMessage;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ClientEventBroadcaster {

    /**
     * Called anew on every dispatch, so each event reaches whatever queue the subclass returns at
     * that moment; the element type only has to extend AppEventListener because entries are only
     * read, never added.
     */
    protected abstract ConcurrentLinkedQueue<? extends AppEventListener> getListeners();

    /**
     * Java picks among the dispatch overloads by the argument's declared type at compile time, not
     * its runtime class; the parameter is final so the anonymous consumer can capture it. A null
     * message is not checked and reaches each listener as is.
     */
    public final void dispatch(final ItemMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onSeek(message);
            }
        });
    }

    public final void dispatch(final ConfigMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onRefresh(message);
            }
        });
    }

    /**
     * Unlike the other overloads this one is not final, so a subclass may override how
     * ItemListMessage events are delivered.
     */
    public void dispatch(final ItemListMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onErrorsReported(message);
            }
        });
    }

    public final void dispatch(final ReportMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onBatchStarted(message);
            }
        });
    }

    public final void dispatch(final ModelMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onBatchEnded(message);
            }
        });
    }

    public final void dispatch(final NamedMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onPause(message);
            }
        });
    }

    public final void dispatch(final AddressMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onResume(message);
            }
        });
    }

    public final void dispatch(final ServerMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onReset(message);
            }
        });
    }

    public final void dispatch(final LongListMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onAcksSent(message);
            }
        });
    }

    public final void dispatch(final BaseMessage message) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onItemRemoved(message);
            }
        });
    }

    /**
     * The server refused the session's credentials (result 7): the session is over, and every
     * listener is told through onAuthFailure.
     */
    public final void handleAuthFailure() {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onAuthFailure();
            }
        });
    }

    /**
     * Has no try/catch: if one listener throws, the loop stops, later listeners miss the event,
     * and the exception reaches the dispatch caller. The ConcurrentLinkedQueue iterator is weakly
     * consistent, so listeners added or removed during a pass may or may not be visited and no
     * ConcurrentModificationException is thrown.
     */
    private void forEachListener(ValueConsumer<AppEventListener> listenerValueConsumer) {
        for (AppEventListener listener : getListeners()) {
            if (listener != null) {
                listenerValueConsumer.accept(listener);
            }
        }
    }

    /**
     * Takes no payload; the callback fires once per non-null listener, in queue order from head to
     * tail.
     */
    public final void notifyStart() {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onClosed();
            }
        });
    }

    /**
     * Same fan-out as notifyStart with the other listener callback; a throwing listener again cuts
     * the pass short.
     */
    public final void notifyStop() {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onOpened();
            }
        });
    }

}
