/*
 * Base for the per-event serialisers: each subclass turns one CallEventBase subtype into a
 * JsonObject, and ContentDispatcher picks the subclass by event class.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.call.history.event.CallEventBase;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public abstract class ContentMapper<T extends CallEventBase> extends BundleHelper {
    public abstract JsonObject toParams(T t);
}
