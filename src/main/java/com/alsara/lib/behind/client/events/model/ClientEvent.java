package com.alsara.lib.behind.client.events.model;

/**
 * An event of the client handed to AppEventAdapter.onClientEvent.
 */
public class ClientEvent {
}
