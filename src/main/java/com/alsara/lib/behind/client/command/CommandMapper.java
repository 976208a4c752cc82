package com.alsara.lib.behind.client.command;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.d.a.Command;
import com.alsara.lib.behind.client.error.ClientException;
import com.alsara.lib.behind.client.q.f.model.packet.Payload;

/**
 * Turns the payload of a custom-type envelope into the Command handed to the listeners
 * (DataEventBroadcaster.dispatch, onDataChanged).
 */
public final class CommandMapper {

    private CommandMapper() {
    }

    /**
     * A payload without a message bundle cannot be mapped and throws ClientException.
     */
    public static Command mapCommand(final Payload payload) throws ClientException {
        if (payload == null || payload.getBundle() == null || payload.getBundle().isNull()) {
            throw new ClientException();
        }
        return new CustomCommand(payload.getBundle());
    }

    /**
     * The command a custom message carries: its message bundle as received.
     */
    public static final class CustomCommand implements Command {
        private final JsonObject bundle;

        private CustomCommand(final JsonObject bundle) {
            this.bundle = bundle;
        }

        public JsonObject getBundle() {
            return bundle;
        }
    }
}
