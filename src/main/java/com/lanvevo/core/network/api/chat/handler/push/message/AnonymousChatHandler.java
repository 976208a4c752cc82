/*
 * Handles a pushed chat message by parsing the JSON and then passing the message to a new
 * MessageDispatcher and to SystemMessageFilter. A group anonymous-chat toggle made by someone
 * other than the current user is dropped instead. A TimeoutException from any step ends handling
 * silently, and the steps after the throwing call are skipped.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.SystemMessageFilter;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.core.network.api.chat.process.incoming.message.MessageDispatcher;
import com.lanvevo.f.o.a.message.parse.MessageParser;
import com.alsara.corefeatures.error.TimeoutException;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("TM")
public final class AnonymousChatHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        try {
            ExtendedChatMessage message = MessageParser.parseMessage(data);
            if (!this.isAnonymousToggle(message)) {
                MessageDispatcher dispatcher = new MessageDispatcher();
                dispatcher.dispatch(message);
                // The filter gets the raw JSON, not the parsed message, and runs only after
                // dispatch returns.
                SystemMessageFilter.getInstance().handleMessage(data);
            }
        } catch (TimeoutException e) {
            // ignored
        }
    }

    /**
     * True only when all four checks hold. For example, a group system message turning anonymous
     * chat off whose quote id equals the current user id gives false, so it is dispatched. The
     * quote is read only once the first three checks pass.
     */
    private boolean isAnonymousToggle(final ExtendedChatMessage message) {
        return message.getLabel() == ChatType.GROUP_CHAT
                && message.getContentType() == MessageContent.ContentType.SYSTEM.getValue()
                && (message.getSystemType() == SystemMessageType.TURN_ON_ANONYMOUS_CHAT.getValue()
                || message.getSystemType() == SystemMessageType.TURN_OFF_ANONYMOUS_CHAT.getValue())
                && message.getQuote().getId() != ChatHistoryStore.getInstance().getCurrentUserId();
    }

}
