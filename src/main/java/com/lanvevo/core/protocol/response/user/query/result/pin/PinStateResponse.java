package com.lanvevo.core.protocol.response.user.query.result.pin;

/**
 * Tells listeners that a conversation's pin state changed; the state itself is read back from
 * the store.
 */
public final class PinStateResponse {
}
