package com.alsara.lib.behind.client.events.model;

/**
 * A notice of the client handed to AppEventAdapter.onClientNotice.
 */
public class ClientNotice {
}
