/*
 * Fans response codes, envelopes, requests, credentials, session info, time values and commands
 * out to every AppEventListener in a queue that a subclass supplies. Each method wraps one
 * listener callback in a ValueConsumer and runs it through forEachListener on the calling thread,
 * with no state kept between calls.
 */
package com.alsara.lib.behind.client.event.dispatch;

import com.alsara.lib.behind.client.datamodel.d.a.Command;
import com.alsara.lib.behind.client.datamodel.enums.ResponseCode;
import com.alsara.lib.behind.client.events.listener.AppEventListener;
import com.alsara.lib.behind.client.q.f.model.Credential;
import com.alsara.lib.behind.client.q.f.model.BaseRequest;
import com.alsara.lib.behind.client.q.f.model.SessionInfo;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class DataEventBroadcaster {

    /**
     * Public here, so code outside the hierarchy can read the same queue the events go to.
     */
    public abstract ConcurrentLinkedQueue<? extends AppEventListener> getListeners();

    public final void dispatch(final ResponseCode response) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onRecordUpdated(response);
            }
        });
    }

    /**
     * A null argument is not filtered and is passed to every listener unchanged.
     */
    public final void dispatch(final Envelope envelope) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onMediaLoaded(envelope);
            }
        });
    }

    public final void dispatch(final BaseRequest request) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onRequest(request);
            }
        });
    }

    public final void dispatch(final Credential credential) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onCredential(credential);
            }
        });
    }

    public final void dispatch(final SessionInfo session) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onSessionInfo(session);
            }
        });
    }


    /**
     * Named apart from the dispatch overloads and takes a primitive long, so the value onTick
     * receives can never be null.
     */
    public final void dispatchTime(final long time) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onTick(time);
            }
        });
    }

    public final void dispatch(final Command command) {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onDataChanged(command);
            }
        });
    }

    /**
     * Carries no payload; each non-null listener gets onIdle once.
     */
    public final void notifyRefresh() {
        forEachListener(new ValueConsumer<AppEventListener>() {
            @Override
            public void accept(AppEventListener listener) {
                listener.onIdle();
            }
        });
    }

    /**
     * Iterates without catching, so an exception from one listener stops delivery to the rest and
     * propagates to the caller; the weakly consistent iterator may or may not see listeners
     * changed during the pass.
     */
    private void forEachListener(ValueConsumer<AppEventListener> listenerValueConsumer) {
        for (AppEventListener listener : getListeners()) {
            if (listener != null) {
                listenerValueConsumer.accept(listener);
            }
        }
    }
}
