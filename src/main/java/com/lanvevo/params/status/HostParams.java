package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.action.SessionAction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.NetworkType;

public final class HostParams {

    public static JsonObject toHostParams(final SessionAction sessionAction) {
        return new ModelBuilder()
                .put("", sessionAction.getSession().getValue())
                .put("", sessionAction.getSessionKey())
                .put("", sessionAction.getSessionState())
                .put("host", sessionAction.getHost())
                .put("", sessionAction.getNetworkType().or(NetworkType.UNKNOWN).getValue())
                .putIfPresent("hostip", sessionAction.getHostIp())
                .putIfPresent("", sessionAction.getOptionalTag()).getBundle();
    }

}
