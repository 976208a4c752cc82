/*
 * Wraps a LevelData as a BaseMessage; it is assigned once in the constructor and returned as-is by
 * getSource.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.LevelData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class ProfileRef extends BaseMessage {
    private final LevelData source;

    public ProfileRef(LevelData config) {
        source = config;
    }

    public LevelData getSource() {
        return source;
    }

}
