/*
 * Request base whose payload comes from CredentialRequestBuilder applied to the DeviceRecord given
 * at construction. It has no ComponentTag, so toMessage succeeds only for a subclass that declares
 * one.
 */
package com.alsara.lib.behind.client.q.f.request;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.build.CredentialRequestBuilder;
import com.alsara.lib.behind.client.q.f.entity.DeviceRecord;

public abstract class DeviceBasedRequest extends ProtocolRequest {
    private final DeviceRecord source;

    public DeviceBasedRequest(final DeviceRecord source) {
        this.source = source;
    }

    @Override
    public JsonObject buildPayload() {
        return CredentialRequestBuilder.build(source);
    }
}
