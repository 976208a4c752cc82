/*
 * Holds the RidUidsSadnListInput passed at construction in a final field, with no getter to read
 * it back.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class ViewBinding extends BaseMessage {
    private final RidUidsSadnListInput source;

    public ViewBinding(RidUidsSadnListInput config) {
        source = config;
    }
}
