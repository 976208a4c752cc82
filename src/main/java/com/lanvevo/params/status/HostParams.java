/*
 * Serialises a session action into a host-related JSON bundle that mixes required fields with
 * optional ones added only when they are present.
 */
package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.action.SessionAction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.NetworkType;

public final class HostParams {

    public static JsonObject toHostParams(final SessionAction sessionAction) {
        return new ModelBuilder()
                .put("", sessionAction.getSession().getValue())
                .put("", sessionAction.getKey())
                .put("", sessionAction.getSize())
                .put("host", sessionAction.getTitle())
                .put("", sessionAction.getOwner().or(NetworkType.UNKNOWN).getValue())
                .putStringIfPresent("hostip", sessionAction.getDescription())
                .putStringIfPresent("", sessionAction.getNote()).getBundle();
    }

}
