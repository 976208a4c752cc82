package com.dorlavo.im.chat.cells.event;

/**
 * Event of the app event bus: the open chat starts a reply to the message of that key.
 */
public class ShowMessageEvent {

    private final String uuid;

    public ShowMessageEvent(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
