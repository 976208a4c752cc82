package com.lanvevo.core.online.api.protocol.decode.states;

import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.NetworkSwitchState;

/**
 * Decodes an "SS" push into a StateSnapshot. The code names no keys for it: the model's field
 * names "state", "version" and "active" are used.
 */
public final class StateDecoder extends ModelReader {

    private StateDecoder() {
    }

    public static StateSnapshot decode(JsonObject payload) {
        NetworkSwitchState state = NetworkSwitchState.from(getIntOr(payload, "state", NetworkSwitchState.UNKNOWN.getValue()));
        long version = getLong(payload, "version");
        boolean active = getBoolean(payload, "active");
        return new StateSnapshot(state, version, active);
    }
}
