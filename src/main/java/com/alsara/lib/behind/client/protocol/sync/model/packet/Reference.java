package com.alsara.lib.behind.client.protocol.sync.model.packet;

import com.alsara.lib.behind.client.q.f.model.NamedItem;

/**
 * A packet that refers to a named item with its ttl value.
 */
public abstract class Reference extends NamedItem {

    protected Reference(String name, long ttl) {
        super(name, ttl);
    }
}
