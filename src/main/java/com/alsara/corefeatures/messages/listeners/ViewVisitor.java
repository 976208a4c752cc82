/*
 * Extends the library's AppEventListener with overloads for app chat results and twelve message
 * lifecycle callbacks, all given empty bodies by ChatAdapter. Every lifecycle callback takes the
 * shared BaseMessage type.
 */
package com.alsara.corefeatures.messages.listeners;

import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.corefeatures.chat.message2.ResponseOutcome;
import com.alsara.lib.behind.client.events.listener.AppEventListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public interface ViewVisitor extends AppEventListener {

    void visit(ChatEvent event);

    void visit(ResponseOutcome event);

    void visit(ListResult event);

    void visit(BaseError event);

    void visit(ChatMessage event);

    /**
     * The only callback taking a primitive; a Long argument is unboxed to reach it.
     */
    void visitId(long id);

    /**
     * Each lifecycle callback receives the same BaseMessage type, so implementations tell events
     * apart by which method fires, not by the argument type.
     */
    void onMessageSent(BaseMessage msg);

    void onMessageReceived(BaseMessage msg);

    void onMessageRead(BaseMessage msg);

    void onMessageDelivered(BaseMessage msg);

    void onMessageFailed(BaseMessage msg);

    void onMessageDeleted(BaseMessage msg);

    void onMessageEdited(BaseMessage msg);

    void onMessageRecalled(BaseMessage msg);

    void onMessageUpdated(BaseMessage msg);

    void onMessageResent(BaseMessage msg);

    void onMessageExpired(BaseMessage msg);

    void onMessageCleared(BaseMessage msg);

}
