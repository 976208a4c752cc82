/*
 * Declares the callbacks through which the client reports lifecycle changes, batch and item
 * events, session data and requests to a listener. An implementer must supply every method, and
 * AppEventAdapter supplies empty bodies for all of them so that subclasses can pick. Most
 * callbacks carry a typed message, while onStart, onStop, onAuthFailure, onIdle, onClosed and
 * onOpened carry no argument.
 */
package com.alsara.lib.behind.client.events.listener;

import com.alsara.lib.behind.client.datamodel.d.a.Command;
import com.alsara.lib.behind.client.datamodel.enums.ResponseCode;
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

public interface AppEventListener {
    /**
     * This is the only callback with two arguments: a text message and an int count passed
     * together.
     */
    void onRetry(String message, int count);

    void onDataChanged(Command command);

    void onRecordUpdated(ResponseCode cmd);

    void onBatchStarted(ReportMessage message);

    void onBatchEnded(ModelMessage message);

    void onPause(NamedMessage message);

    void onResume(AddressMessage message);

    void onFrameDone(BaseMessage message);

    void onSeek(ItemMessage message);

    void onRefresh(ConfigMessage message);

    void onErrorsReported(ItemListMessage message);

    void onAcksSent(LongListMessage message);

    void onTick(long time);

    void onReset(ServerMessage message);

    void onStart();

    void onStop();

    void onAuthFailure();

    void onIdle();

    void onClosed();

    void onOpened();

    /**
     * onItemAdded, onItemRemoved and onFrameDone all receive the base BaseMessage type rather than
     * a specific subtype.
     */
    void onItemAdded(BaseMessage item);

    void onItemRemoved(BaseMessage item);

    void onMediaLoaded(Envelope envelope);

    void onSessionInfo(SessionInfo envelope);

    void onRequest(BaseRequest request);

    void onCredential(Credential command);
}
