/*
 * Extends ResourceBase with a ConnectionType. The constructor takes it between title and subtitle,
 * but forwards the other six arguments to ResourceBase in their own order.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.alsara.corefeatures.model.message.ConnectionType;
import com.alsara.lib.behind.client.data.holder.ResourceBase;
import com.alsara.lib.behind.client.datamodel.enums.NetworkType;

public final class SessionAction extends ResourceBase {
    private final ConnectionType session;

    public SessionAction(String key, long size, String title, ConnectionType session, String subtitle, NetworkType owner, String note) {
        super(key, size, title, subtitle, owner, note);
        this.session = session;
    }

    public ConnectionType getSession() {
        return session;
    }


}
