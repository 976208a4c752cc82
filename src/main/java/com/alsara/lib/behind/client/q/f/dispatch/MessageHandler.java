/*
 * Base for incoming result listeners. onResult casts the result to JsonObject, so any other type
 * throws ClassCastException. It then treats the first key as the message name and passes that
 * key's inner bundle to the subclass's handle.
 */
package com.alsara.lib.behind.client.q.f.dispatch;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.session.ResultListener;

public abstract class MessageHandler implements ResultListener {
    @Override
    public final void onResult(Object o) {
        final JsonObject m = (JsonObject) o;
        final String name = m.keys().next();
        final JsonObject bundle = ModelReader.getBundle(m, name);
        handle(bundle);
    }

    protected abstract void handle(JsonObject message);
}
