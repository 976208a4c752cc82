package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class LoginParams extends ParamsBase {

    public static JsonObject toRequest(TaggedAction request) {
        // Country code, mid, device id, platform and os are always sent. "c" is added only when
        // hasCode is true, and "psw" only when hasTag is true.
        return new ModelBuilder().put("cc", request.getIdentity().getCountryCode())
                .put("mid", request.getIdentity().getMid())
                .put("di", request.getDeviceId())
                .put("dv", request.getDevicePlatform().getValue())
                .put("os", request.getOs())
                .putIf(request.hasCode(), "c", request.getCode())
                .putIf(request.hasTag(), "psw", request.getTag2())
                .getBundle();
    }
}
