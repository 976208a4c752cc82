/*
 * Holds the NameData passed at construction as a BaseMessage and exposes it unchanged through
 * getSource; the reference cannot be replaced.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.NameData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class ConfigRef extends BaseMessage {
    private final NameData source;

    public ConfigRef(NameData config) {
        source = config;
    }

    public NameData getSource() {
        return source;
    }

}
