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
        // when the platform is known, and "di" only when not empty.
        return new ModelBuilder().put("mid", request.getChannel().getMid())
                .put("cc", request.getChannel().getCountryCode())
                .put("unk", request.getName())
                .put("rt", request.getExtra())
                .put("c", request.getTitle())
                .put("os", request.getSubtitle())
                .put("cid", request.getPath())
                .putStringIfPresent("pt", request.getNote())
                .putIf(request.isKnownKind(), "dv", request.getKind().getValue())
                .putIfNotEmpty("di", request.getSummary())
                .getBundle();
    }
}
