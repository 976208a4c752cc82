package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.action.ExtraAction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class HeaderParams {

    /**
     * @see ExtraAction
     */
    public static JsonObject toRequest(ExtraAction request) {
        // Picture, platform and device id are optional. "pt" is added only when present, "dv" only
        // when hasDevicePlatform is true, and "di" only when not empty.
        return new ModelBuilder().put("mid", request.getIdentity().getMid())
                .put("cc", request.getIdentity().getCountryCode())
                .put("unk", request.isUnknown())
                .put("rt", request.getExtra())
                .put("c", request.getCode())
                .put("os", request.getOs())
                .put("cid", request.getCid())
                .putIfPresent3("pt", request.getPicture())
                .putIf(request.hasDevicePlatform(), "dv", request.getDevicePlatform().getValue())
                .putIfNotEmpty("di", request.getDeviceId())
                .getBundle();
    }
}
