/*
 * Gives every AppEventListener callback an empty body, so a subclass overrides only the events it
 * cares about and silently ignores the rest. The class is abstract though it declares no abstract
 * method, so it can only be used through a subclass. Three extra hooks, onClientEvent,
 * onClientNotice and onShutdown, are declared here without @Override because AppEventListener has
 * no matching methods.
 */
package com.alsara.lib.behind.client.events.listener;

import com.alsara.lib.behind.client.datamodel.d.a.Command;
import com.alsara.lib.behind.client.datamodel.enums.ResponseCode;
import com.alsara.lib.behind.client.events.model.ClientEvent;
import com.alsara.lib.behind.client.events.model.ClientNotice;
import com.alsara.lib.behind.client.q.f.model.BaseRequest;
import com.alsara.lib.behind.client.q.f.model.Credential;
import com.alsara.lib.behind.client.q.f.model.SessionInfo;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.data.response.ModelMessage;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemMessage;
import com.alsara.lib.behind.client.api.message.data.response.ConfigMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemListMessage;
import com.alsara.lib.behind.client.api.message.data.response.LongListMessage;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;

public abstract class AppEventAdapter implements AppEventListener {
    @Override
    public void onBatchStarted(ReportMessage message) {
    }

    @Override
    public void onBatchEnded(ModelMessage message) {
    }

    @Override
    public void onRetry(String message, int count) {
    }

    /**
     * onItemAdded and onItemRemoved both take the base BaseMessage type, so an override has to
     * inspect or cast the message itself.
     */
    @Override
    public void onItemAdded(BaseMessage pItem) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDataChanged(Command command) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause(NamedMessage action) {
    }

    /**
     * This is not an AppEventListener method, so code holding only the interface type cannot call
     * it; the caller needs an AppEventAdapter reference.
     */
    public void onClientEvent(ClientEvent event) {
    }

    @Override
    public void onResume(AddressMessage action) {
    }

    @Override
    public void onReset(ServerMessage action) {
    }

    @Override
    public void onCredential(Credential command) {
    }

    @Override
    public void onFrameDone(BaseMessage action) {
    }

    @Override
    public void onSeek(ItemMessage action) {
    }

    @Override
    public void onMediaLoaded(Envelope envelope) {
    }

    @Override
    public void onRequest(BaseRequest request) {
    }

    @Override
    public void onRecordUpdated(ResponseCode cmd) {
    }

    @Override
    public void onTick(long time) {
    }

    @Override
    public void onSessionInfo(SessionInfo envelope) {
    }

    @Override
    public void onIdle() {
    }

    /**
     * Like onClientEvent, this hook exists only on the adapter and is not reachable through the
     * listener interface.
     */
    public void onClientNotice(ClientNotice notice) {
    }

    @Override
    public void onAuthFailure() {
    }

    /**
     * This hook is also adapter-only and separate from the interface's onStop and onClosed, which
     * each need their own override.
     */
    public void onShutdown() {
    }

    @Override
    public void onRefresh(ConfigMessage action) {
    }

    @Override
    public void onErrorsReported(ItemListMessage action) {
    }

    @Override
    public void onAcksSent(LongListMessage action) {
    }

    @Override
    public void onItemRemoved(BaseMessage pItem) {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onOpened() {
    }

}
