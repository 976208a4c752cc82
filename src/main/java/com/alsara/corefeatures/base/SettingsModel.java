/*
 * Lets a subclass read and write one string setting per current user, through the EntityCache it
 * supplies, and send protocol requests over the shared transport.
 */
package com.alsara.corefeatures.base;

import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.lib.behind.client.access.MessageAccessor;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.socket.AbstractTransport;

public abstract class SettingsModel extends MessageAccessor {
    /**
     * Called on every get and set, so the subclass decides which cache backs the value.
     */
    protected abstract EntityCache getPreferences();
    
    public final String getValue() {
        // Falls back to an empty string when nothing is stored for the current user id.
        return getPreferences().getStringValue(getCurrentUserId()).or("");
    }
    
    public final void setValue(String value) {
        getPreferences().setStringValue(getCurrentUserId(), value);
    }
    
    protected final void postEvent(ProtocolRequest request) {
        // Writes through the single shared transport instance rather than one owned by this model.
        AbstractTransport.getInstance().write(request);
    }
}
