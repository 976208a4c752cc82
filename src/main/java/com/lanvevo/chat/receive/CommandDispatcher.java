/*
 * Routes each JSON command in an item list to a handler chosen by the command's first key. An
 * auth-info command is parsed and dispatched as a session event, and each of the three relay
 * commands goes to a newly built processor. Commands with an empty or unknown key are dropped
 * without error.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Strings;
import com.lanvevo.event.dispatch.SessionEventDispatcher;
import com.lanvevo.core.protocol.remote.im.relay.SrackProcessor;
import com.lanvevo.core.protocol.remote.im.relay.SrrepProcessor;
import com.lanvevo.core.protocol.remote.im.relay.SrreqProcessor;
import com.lanvevo.chat.message.parse.AuthInfoParser;
import com.lanvevo.f.o.a.c.c.model.ItemList;
import com.alsara.corefeatures.chat.message.item.PayloadHolder;
import com.alsara.corefeatures.message.base.UserScopedBase;
import com.alsara.corefeatures.chat.receipt.MessageRecord;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Handles commands from the updates API.
 */
public final class CommandDispatcher extends UserScopedBase {

    public void handleCommands(final ItemList items) {
        for (final JsonObject command : items.getItems()) {
            dispatchCommand(command);
        }
    }

    /**
     * Only the first key from the object's key iterator is read, so any further keys in the same
     * object are ignored. The handlers receive the nested bundle stored under that key, not the
     * whole command.
     */
    public void dispatchCommand(final JsonObject command) {
        final String key = command.keys().next();
        if (!Strings.isNullOrEmpty(key)) {
            final JsonObject data = ModelReader.getBundle(command, key);
            switch (key) {
                case "AVCHATNREQ":
                    final MessageRecord auth = AuthInfoParser.parseAuth(data);
                    SessionEventDispatcher.getInstance().dispatch(new PayloadHolder(auth));
                    break;
                case "SRREQ":
                    // A new processor is built for each command, so no processor state carries
                    // from one command to the next.
                    new SrreqProcessor().process(data);
                    break;
                case "SRREP":
                    new SrrepProcessor().process(data);
                    break;
                case "SRACK":
                    new SrackProcessor().process(data);
                    break;
                default:
                    break;
            }
        }
    }

}
