/*
 * Base for outgoing requests. toMessage wraps the subclass's payload in a one-key JSON object
 * whose key is the class's ComponentTag value. For example, a PingRequest becomes {"P": {"msuid":
 * ...}}.
 */
package com.alsara.lib.behind.client.q.f.request;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.ReflectUtils;

public abstract class ProtocolRequest {
    public final JsonObject toMessage() {
        return new ModelBuilder().put(getProtocolName(), buildPayload()).getBundle();
    }

    private String getProtocolName() {
        final Class klass = getClass();

        // A class without ComponentTag cannot be sent. Because arguments are evaluated left to
        // right, this throws before buildPayload runs.
        if (!ReflectUtils.hasAnnotation(klass, ComponentTag.class)) {
            throw new RuntimeException("Socket protocol name not defined.");
        }

        return ReflectUtils.getAnnotation(klass, ComponentTag.class).value();
    }

    protected abstract JsonObject buildPayload();
}
