package com.alsara.lib.behind.client.q.f.model.packet;

/**
 * The content an Envelope carries.
 */
public interface Payload {
}
