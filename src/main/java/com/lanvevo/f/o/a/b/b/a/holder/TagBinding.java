/*
 * Holds the RidTargetUserInput passed at construction in a final field of this BaseMessage, with
 * no getter.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.RidTargetUserInput;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class TagBinding extends BaseMessage {
    private final RidTargetUserInput source;

    public TagBinding(RidTargetUserInput config) {
        source = config;
    }
}
