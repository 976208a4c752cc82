package com.lanvevo.f.g.chat.listener;

import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

/** Listener interface for receiving envelope updates. */
public interface MediaListener {

    /**
     * Receives an envelope update event.
     *
     * @param event the envelope event
     */
    void onMedia(Envelope event);
}
