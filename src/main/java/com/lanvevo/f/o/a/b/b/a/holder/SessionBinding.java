/*
 * Keeps the SourceInfo passed at construction in a final field, with no getter exposing it.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.SourceInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class SessionBinding extends BaseMessage {
    private final SourceInfo source;

    public SessionBinding(SourceInfo config) {
        source = config;
    }
}
