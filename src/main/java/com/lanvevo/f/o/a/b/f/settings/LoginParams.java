package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class LoginParams extends ParamsBase {

    public static JsonObject toRequest(TaggedAction request) {
        // Country code, mid, device id, platform and os are always sent. "c" is added only when
        // a code (label) is set, and "psw" only when hasPassword is true.
        return new ModelBuilder().put("cc", request.getChannel().getCountryCode())
                .put("mid", request.getChannel().getMid())
                .put("di", request.getId())
                .put("dv", request.getKind().getValue())
                .put("os", request.getTag())
                .putIf(request.hasLabel(), "c", request.getLabel())
                .putIf(request.hasPassword(), "psw", request.getPassword())
                .getBundle();
    }
}
