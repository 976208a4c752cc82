/*
 * Combines the library's AppEventAdapter with ViewVisitor and gives every callback an empty body,
 * so a concrete subclass overrides only the events it cares about. The visit overloads take
 * app-level chat results, while the on-prefixed callbacks take response message types from the
 * client library. Callbacks not declared in ViewVisitor override members inherited through
 * AppEventAdapter or AppEventListener.
 */
package com.alsara.corefeatures.messages.adapters;

import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.messages.listeners.ViewVisitor;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.corefeatures.chat.message2.ResponseOutcome;
import com.alsara.lib.behind.client.events.listener.AppEventAdapter;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ConfigMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemListMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemMessage;
import com.alsara.lib.behind.client.api.message.data.response.LongListMessage;
import com.alsara.lib.behind.client.api.message.data.response.ModelMessage;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;

public abstract class ChatAdapter extends AppEventAdapter implements ViewVisitor {

    /**
     * Overloads are chosen at compile time by the static argument type, so a ChatEvent held in an
     * Object variable will not reach this method.
     */
    @Override
    public void visit(ChatEvent event) {
        //donothing
    }

    @Override
    public void visit(ResponseOutcome event) {
        //donothing
    }

    @Override
    public void visit(ListResult event) {
        //donothing
    }

    @Override
    public void visit(BaseError event) {
        //donothing
    }

    /**
     * The only callback that takes a primitive instead of an object; a Long argument is unboxed to
     * reach it.
     */
    @Override
    public void visitId(long id) {
        //donothing
    }

    /**
     * ChatMessage comes from the model package, not from the chat.message2 package of the three
     * result types above.
     */
    @Override
    public void visit(ChatMessage event) {
        //donothing
    }

    /**
     * The batch start and end hooks receive different types, ReportMessage and ModelMessage, so an
     * override pair cannot share one parameter type.
     */
    @Override
    public void onBatchStarted(ReportMessage message) {
        //donothing
    }

    @Override
    public void onBatchEnded(ModelMessage message) {
        //donothing
    }

    /**
     * Item added and item removed both carry a plain BaseMessage, so an override must inspect or
     * cast it to reach the concrete kind.
     */
    @Override
    public void onItemAdded(BaseMessage message) {
        //donothing
    }

    @Override
    public void onItemRemoved(BaseMessage message) {
        //donothing
    }

    @Override
    public void onReset(ServerMessage message) {
        //donothing
    }

    @Override
    public void onRefresh(ConfigMessage message) {
        //donothing
    }

    @Override
    public void onFrameDone(BaseMessage message) {
        //donothing
    }

    /**
     * Errors arrive as an ItemListMessage and acknowledgements as a LongListMessage; each override
     * must unpack the list itself.
     */
    @Override
    public void onErrorsReported(ItemListMessage message) {
        //donothing
    }

    @Override
    public void onAcksSent(LongListMessage message) {
        //donothing
    }

    /**
     * Pause and resume take unrelated message types, NamedMessage and AddressMessage.
     */
    @Override
    public void onPause(NamedMessage message) {
        //donothing
    }

    @Override
    public void onResume(AddressMessage message) {
        //donothing
    }

    @Override
    public void onSeek(ItemMessage message) {
        //donothing
    }

    /**
     * The twelve lifecycle callbacks from here to the end are the ones ViewVisitor declares; all
     * take BaseMessage, so an override has to downcast to reach concrete fields.
     */
    @Override
    public void onMessageSent(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageReceived(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageRead(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageDelivered(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageFailed(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageDeleted(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageEdited(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageRecalled(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageUpdated(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageResent(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageExpired(BaseMessage message) {
        //donothing
    }

    @Override
    public void onMessageCleared(BaseMessage message) {
        //donothing
    }

}
